package app.core.collection.extractor

import android.telephony.ServiceState
import android.telephony.SignalStrength

/**
 * Collects fields from the service states and signal strengths it is given, and gives them as
 * JSON text.
 */
interface NeighborExtractor {

    /**
     * [pattern] is the config's regex for the NR state within the service state's text.
     */
    fun extractServiceState(state: ServiceState, pattern: String)

    /**
     * Each call may replace what an earlier call collected.
     */
    fun extractSignalStrength(signalStrength: SignalStrength)

    /**
     * The fields collected so far, as JSON text.
     */
    val resultAsJson: String
}
