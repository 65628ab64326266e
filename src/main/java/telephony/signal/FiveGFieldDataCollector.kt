/*
 * Registers a PhoneStateListener that passes service-state and signal-strength callbacks to every
 * NeighborExtractor. Service-state calls also pass the regexNrstate string read from the stored
 * config. The listener is created and registered inside a block posted to the handler, so it runs
 * on that handler's looper thread. registerListeners uses the TelephonyManager passed to it, while
 * unregisterListeners uses the one given to the constructor.
 */
package telephony.signal

import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import app.core.ConfigHolder
import app.core.collection.extractor.NeighborExtractor
import app.jobs2.StateStore

class FiveGFieldDataCollector(
    val stateStore: StateStore,
    private val telephonyManager: TelephonyManager?,
    private val handler: Handler,
    val listeners: List<NeighborExtractor>,
    val config: ConfigHolder,
) {

    /**
     * Assigned on the handler thread when registration runs with a non-null regexNrstate. While it
     * stays null, unregisterListeners does nothing.
     */
    private var listener: FiveGStateListener? = null

    fun registerListeners(telephonyManager: TelephonyManager?) {
        // Any null along this chain leaves plmn null.
        val status = stateStore.getConfig()?.config
        val plmn: String? = status?.background?.regexNrstate
        // The lock covers only the post call itself; the posted block runs later on the handler's
        // looper thread.
        synchronized(handler) {
            handler.post {
                // Each registration with a value replaces the listener. When plmn is null, any
                // earlier listener is registered again.
                plmn?.let { listener = FiveGStateListener(it, listeners) }
                listener?.let {
                    // Each listen call replaces the event mask for this listener, so one call
                    // names both events.
                    telephonyManager?.listen(
                        it,
                        PhoneStateListener.LISTEN_SERVICE_STATE or PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    )
                }
            }
        }
    }

    fun unregisterListeners() {
        // The field is read on the calling thread, while registration writes it on the handler
        // thread.
        listener ?: return
        synchronized(handler) {
            // Nothing is posted once the looper's thread has ended.
            if (handler.looper.thread.isAlive) {
                handler.post {
                    // LISTEN_NONE stops all callbacks to this listener.
                    telephonyManager?.listen(listener, PhoneStateListener.LISTEN_NONE)
                }
            }
        }
    }

    /**
     * Compares all five constructor properties and the current listener, so equality can change
     * once registration sets the listener.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FiveGFieldDataCollector
        if (stateStore != other.stateStore) return false
        if (telephonyManager != other.telephonyManager) return false
        if (handler != other.handler) return false
        if (listeners != other.listeners) return false
        if (config != other.config) return false
        if (listener != other.listener) return false
        return true
    }

    /**
     * Combines the same six fields as equals, multiplying by 31 at each step; a null
     * telephonyManager or listener counts as 0.
     */
    override fun hashCode(): Int {
        var result = stateStore.hashCode()
        result = 31 * result + (telephonyManager?.hashCode() ?: 0)
        result = 31 * result + handler.hashCode()
        result = 31 * result + listeners.hashCode()
        result = 31 * result + config.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }

    /**
     * Calls each extractor in list order for every callback.
     */
    class FiveGStateListener(
        private val plmn: String,
        private val listeners: List<NeighborExtractor>
    ) : PhoneStateListener() {
        override fun onServiceStateChanged(state: ServiceState) {
            listeners.forEach { listener ->
                listener.extractServiceState(state, plmn)
            }
        }

        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            listeners.forEach { listener ->
                listener.extractSignalStrength(signalStrength)
            }
        }
    }
}
