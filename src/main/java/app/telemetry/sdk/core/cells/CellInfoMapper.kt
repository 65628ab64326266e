package app.telemetry.sdk.core.cells

import android.telephony.CellInfo
import android.telephony.CellSignalStrength
import org.json.JSONObject

/**
 * One cell as JSON: its type ("GSM", "WCDMA", "LTE", "NR", "TDSCDMA" or "CDMA"), whether it is
 * registered, and the identity and signal values its subclass reads. All cell types share the
 * keys of the values they have in common: mcc and mnc (text, so an MNC keeps its leading zero),
 * cid, area_code (LAC or TAC), channel (the ARFCN of the type), dbm, asu and level.
 */
abstract class CellInfoMapper(info: CellInfo, type: String) {

    /**
     * Subclass init blocks run after this, so type and registered are always present before any
     * other key.
     */
    @JvmField
    val json: JSONObject = JSONObject()
        .put("type", type)
        .put("registered", info.isRegistered)

    /**
     * A null code leaves its key out.
     */
    protected fun putCarrier(mcc: String?, mnc: String?) {
        json.put("mcc", mcc).put("mnc", mnc)
    }

    protected fun putSignal(signal: CellSignalStrength) {
        // Every type with a signal puts these three keys here, so they match across types.
        json.put("dbm", signal.dbm).put("asu", signal.asuLevel).put("level", signal.level)
    }
}
