package app.core.collection.extractor

import android.os.Build
import android.telephony.CellSignalStrengthNr
import android.telephony.ServiceState
import android.telephony.SignalStrength
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * The 5G fields: the NR state that the config's regex finds in the service state's text, and the
 * NR signal of the last signal strength.
 */
class FiveGFieldExtractor : NeighborExtractor {

    private var nrState: String? = null
    private var nrSignal: CellSignalStrengthNr? = null

    @Synchronized
    override fun extractServiceState(state: ServiceState, pattern: String) {
        // The pattern is compiled on every call; an invalid regex throws PatternSyntaxException.
        val matcher = Pattern.compile(pattern).matcher(state.toString())
        // Only the first match is kept; no match clears the earlier state.
        nrState = if (matcher.find()) matcher.group() else null
    }

    @Synchronized
    override fun extractSignalStrength(signalStrength: SignalStrength) {
        // getCellSignalStrengths exists from Android 10; below it nrSignal stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the first NR strength; none present clears the earlier one.
            nrSignal = signalStrength.getCellSignalStrengths(CellSignalStrengthNr::class.java).firstOrNull()
        }
    }

    override val resultAsJson: String
        @Synchronized get() {
            val json = JSONObject()
            // A null state adds no key.
            json.putOpt("NR_STATE", nrState)
            nrSignal?.let {
                json.put("NR_SS_RSRP", it.ssRsrp)
                json.put("NR_SS_RSRQ", it.ssRsrq)
                json.put("NR_SS_SINR", it.ssSinr)
                json.put("NR_CSI_RSRP", it.csiRsrp)
                json.put("NR_CSI_RSRQ", it.csiRsrq)
                json.put("NR_CSI_SINR", it.csiSinr)
            }
            // Nothing collected gives an empty string rather than "{}".
            return if (json.length() == 0) "" else json.toString()
        }
}
