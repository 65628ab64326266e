package app.monitor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 * The source of the call triggers: the call state changes the TelephonyManager reports. The phone
 * state listener is bound to the thread that makes it, so it is made, added and removed on the
 * main thread.
 */
@Suppress("DEPRECATION")
class CallMonitor(context: Context) : SourceMonitor(context) {
    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * Lazy, so the PhoneStateListener is first made inside a block posted to the main thread, not
     * where the monitor is built.
     */
    private val callStates by lazy {
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) = notifyListener()
        }
    }

    /**
     * Ringing or off the hook counts as on a call.
     */
    fun isOnCall(): Boolean = telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE

    override fun startWatching() {
        // Posted, so watching starts after this returns; a stop posted later runs after it, in
        // order.
        mainThread.post { telephonyManager.listen(callStates, PhoneStateListener.LISTEN_CALL_STATE) }
    }

    override fun stopWatching() {
        mainThread.post { telephonyManager.listen(callStates, PhoneStateListener.LISTEN_NONE) }
    }
}
