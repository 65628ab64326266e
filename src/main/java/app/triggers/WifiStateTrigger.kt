package app.triggers

import app.monitor.SettingsProvider
import app.network.sdk.core.model.NetworkState
import app.scheduler.triggers.Trigger

/**
 * Satisfied when the Wi-Fi state equals the wanted state; an UNKNOWN state satisfies neither.
 */
class WifiStateTrigger(@JvmField val state: WifiState, @JvmField val wifiMonitor: SettingsProvider) :
    Trigger(wifiMonitor) {

    override fun getTriggerKey(): BatteryState = state.triggerType

    /**
     * Any wanted state but CONNECTED is compared with DISCONNECTED, so an UNKNOWN Wi-Fi state
     * satisfies neither.
     */
    override fun isSatisfied(): Boolean =
        wifiMonitor.getWifiState() == if (state == WifiState.CONNECTED) NetworkState.CONNECTED else NetworkState.DISCONNECTED
}
