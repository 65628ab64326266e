package com.opensignal.datacollection.schedules.monitors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import app.sdk.util.appContext
import app.sdk.util.registerReceiverForActions
import monitor.receivers.BaseReceiver
import monitor.receivers.PhoneCallEndedReceiver
import monitor.receivers.PhoneCallStartedReceiver
import sdk.collection.core.monitor.Monitor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The one receiver of the phone's call state, shared by the call monitors: going off-hook starts a
 * call and going idle after that ends it, each handed to its monitor while that monitor runs.
 */
class PhoneStateReceiver : BroadcastReceiver(), Monitor {

    private val started = AtomicBoolean(false)

    @Volatile
    private var inCall = false

    override fun startMonitoring() {
        // Registers only once, however often it is started; stop unregisters only a registered
        // receiver.
        if (started.compareAndSet(false, true)) {
            registerReceiverForActions(this, TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        }
    }

    override fun stopMonitoring() {
        if (started.compareAndSet(true, false)) {
            appContext!!.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
            // Further off-hook states within the same call start nothing.
            TelephonyManager.EXTRA_STATE_OFFHOOK -> if (!inCall) {
                inCall = true
                handOn(PhoneCallStartedReceiver.getInstance(), context, intent)
            }
            // Idle with no call seen, as at registration, is ignored; ringing changes nothing.
            TelephonyManager.EXTRA_STATE_IDLE -> if (inCall) {
                inCall = false
                handOn(PhoneCallEndedReceiver.getInstance(), context, intent)
            }
        }
    }

    private fun handOn(receiver: BaseReceiver, context: Context, intent: Intent) {
        // A monitor that is not running hears nothing, but inCall still follows the call.
        if (receiver.started.get()) {
            receiver.onReceive(context, intent)
        }
    }

    companion object {
        private val instance = PhoneStateReceiver()

        @JvmStatic
        fun getInstance(): PhoneStateReceiver = instance
    }
}
