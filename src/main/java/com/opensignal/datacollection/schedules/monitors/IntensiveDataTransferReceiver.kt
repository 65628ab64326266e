package com.opensignal.datacollection.schedules.monitors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sdk.collection.core.monitor.Monitor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether a network-intensive transfer of the SDK's tests runs: from startMonitoring until
 * stopMonitoring or the INTENSIVE_DATA_TRANSFER_OFF broadcast. [stopRequested] asks the running
 * transfer to end.
 */
class IntensiveDataTransferReceiver : BroadcastReceiver(), Monitor {

    @JvmField
    val active = AtomicBoolean(false)

    @JvmField
    val stopRequested = AtomicBoolean(false)

    override fun startMonitoring() {
        // A stop request left over from the last transfer is cleared before this one counts as
        // active, so it does not end at once.
        stopRequested.set(false)
        active.set(true)
    }

    override fun stopMonitoring() {
        active.set(false)
    }

    /**
     * The manifest's instance hears the broadcast; the shared instance is the one that stops, its
     * stop request answered.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored.
        if (ACTION_OFF == intent.action) {
            instance.stopRequested.set(false)
            instance.stopMonitoring()
        }
    }

    companion object {
        const val ACTION_OFF = "com.opensignal.action.INTENSIVE_DATA_TRANSFER_OFF"

        private val instance = IntensiveDataTransferReceiver()


        @JvmStatic
        fun getInstance(): IntensiveDataTransferReceiver = instance
    }
}
