/*
 * Drives the background data-collection SDK through the SdkController interface. start initialises
 * SdkManager with the FeatureGate config, and start and enable then set the shared monitor
 * receivers from SdkManager's data-collection flag, while disable stops them. enable and disable
 * first call requireInitialised and ignore SdkNotInitialisedException, so the monitors are still
 * switched when that call throws. stop and setEnabled(false) both end in disable.
 */
package app.sdk.control

import android.content.Context
import app.collection.tools.SdkManager
import app.sdk.util.queryProviderValue
import app.sdk.util.requireInitialised
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException
import monitor.receivers.PhoneCallEndedReceiver
import monitor.receivers.PhoneCallStartedReceiver
import monitor.receivers.ScreenOffReceiver
import monitor.receivers.ScreenOnReceiver
import monitor.receivers.ShutdownReceiver
import monitor.receivers.SignificantMotionMonitor
import monitor.receivers.WifiConnectedReceiver
import speedtest.feature.FeatureGate

class NdcSdkController(
        val context: Context,
        val sdkSettings: FeatureGate
) : SdkController {

    override fun isSdkProcess(processName: String) = processName.endsWith(":ndc_background_sdk")

    override fun disable() {
        try {
            requireInitialised(context, 0)
        } catch (ignore: SdkNotInitialisedException) {
        }
        // Runs even after the ignored exception and always stops the monitors, whatever SdkManager
        // reports.
        runMonitors(false)
    }

    override fun getClientIdentifier(): String {
        // Falls back to an empty string when the provider returns no value.
        return queryProviderValue(context, "device_id_time") ?: ""
    }

    override fun stop() {
        disable()
    }

    override fun getEnabled(): Boolean {
        return SdkManager.isDataCollectionEnabled()
    }

    override fun enable() {
        try {
            requireInitialised(context, FeatureGate.State.ON.getValue())
        } catch (ignore: SdkNotInitialisedException) {
        }
        // Starts the monitors only if SdkManager reports collection on; otherwise this call stops
        // them.
        runMonitors(getEnabled())
    }

    override fun start() {
        SdkManager.initialise(context, sdkSettings.getConfig(), true)
        // The monitors follow whatever flag SdkManager reports once initialise returns.
        runMonitors(getEnabled())
    }

    /**
     * Starts the SDK's event monitors, or stops them: they run while its data collection is on.
     */
    private fun runMonitors(run: Boolean) {
        // The instances come from getInstance on every call, and each one gets the same start or
        // stop call.
        val monitors = listOf(
            ScreenOnReceiver.getInstance(), ScreenOffReceiver.getInstance(), ShutdownReceiver.getInstance(),
            PhoneCallStartedReceiver.getInstance(), PhoneCallEndedReceiver.getInstance(),
            WifiConnectedReceiver.getInstance(), SignificantMotionMonitor.getInstance()
        )
        if (run) {
            monitors.forEach { it.startMonitoring() }
        } else {
            monitors.forEach { it.stopMonitoring() }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
        } else {
            disable()
        }
    }
}
