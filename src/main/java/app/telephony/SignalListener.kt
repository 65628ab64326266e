/*
 * Registers itself with the given telephony manager for service-state and signal-strength events
 * and hands each event to the matching callback field. The callbacks are read when each event
 * arrives, so they can be set or swapped after construction. While one is null its events are
 * dropped, and a null manager means nothing is registered.
 */
package app.telephony

import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

class SignalListener(telephonyManager: TelephonyManager?) : PhoneStateListener() {

    var signalStrengthCallback: SignalStrengthCallback? = null
    var serviceStateCallback: ServiceStateCallback? = null

    init {
        telephonyManager?.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE)
        // Each listen() call replaces the registered events, so the last call names both.
        telephonyManager?.listen(
            this,
            PhoneStateListener.LISTEN_SERVICE_STATE or PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
        )
    }

    override fun onServiceStateChanged(serviceState: ServiceState?) {
        "onServiceStateChanged - $serviceState"
        // Null states from the platform are passed through unchanged.
        serviceStateCallback?.onServiceState(serviceState)
    }

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        "onSignalStrengthsChanged - $signalStrength"
        signalStrengthCallback?.onSignalStrength(signalStrength)
    }

    interface ServiceStateCallback {
        fun onServiceState(serviceState: ServiceState?)
    }

    interface SignalStrengthCallback {
        fun onSignalStrength(signalStrength: SignalStrength?)
    }
}
