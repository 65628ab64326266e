package app.reflection

import android.telephony.TelephonyManager
import app.telephony.TelephonyStateListener

/**
 * A SIM's last signal strength, to be read by reflection.
 */
class ReflectedSignal(
    @JvmField val telephonyManager: TelephonyManager?,
    @JvmField val listener: TelephonyStateListener?,
    @JvmField val getter: Reflector
) {
    /**
     * False until the listener has heard a signal strength, so there is nothing to reflect on yet.
     */
    fun isSupported(): Boolean = telephonyManager != null && listener?.signalStrength != null
}
