package com.opensignal.datacollection.schedules.monitors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.sdk.util.appContext
import app.sdk.util.registerReceiverForActions
import monitor.receivers.WifiConnectedReceiver
import sdk.collection.core.monitor.Monitor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The one receiver of Wi-Fi changes, shared by the Wi-Fi monitors: a Wi-Fi connection is handed
 * to the Wi-Fi connected monitor while that monitor runs.
 */
class WifiChangeReceiver : BroadcastReceiver(), Monitor {

    private val started = AtomicBoolean(false)

    override fun startMonitoring() {
        // Registers only once, however often it is started; stop unregisters only a registered
        // receiver.
        if (started.compareAndSet(false, true)) {
            registerReceiverForActions(this, WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
    }

    override fun stopMonitoring() {
        if (started.compareAndSet(true, false)) {
            appContext!!.unregisterReceiver(this)
        }
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
        val receiver = WifiConnectedReceiver.getInstance()
        // Disconnections and intents without network info are dropped, as is everything while the
        // connected monitor is stopped.
        if (info != null && info.isConnected && receiver.started.get()) {
            receiver.onReceive(context, intent)
        }
    }

    companion object {
        private val instance = WifiChangeReceiver()

        @JvmStatic
        fun getInstance(): WifiChangeReceiver = instance
    }
}
