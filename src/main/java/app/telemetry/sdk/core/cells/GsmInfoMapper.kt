package app.telemetry.sdk.core.cells

import android.annotation.SuppressLint
import android.telephony.CellInfoGsm
import app.core.ConfigHolder

/**
 * A GSM cell as JSON; ARFCN and BSIC from API 24, timing advance from 26, bit error rate from 29.
 */
@SuppressLint("NewApi")
class GsmInfoMapper(info: CellInfoGsm, configHolder: ConfigHolder) : CellInfoMapper(info, "GSM") {
    init {
        val identity = info.cellIdentity
        // From API 28 the string getters are used; below it the int codes are turned to text,
        // which cannot keep an MNC's leading zero, so "01" comes out as "1".
        if (configHolder.isAtLeast28()) putCarrier(identity.mccString, identity.mncString)
        else putCarrier(identity.mcc.toString(), identity.mnc.toString())
        json.put("cid", identity.cid).put("area_code", identity.lac)
        if (configHolder.isAtLeast24()) json.put("channel", identity.arfcn).put("bsic", identity.bsic)
        val signal = info.cellSignalStrength
        putSignal(signal)
        if (configHolder.isAtLeast26()) json.put("timing_advance", signal.timingAdvance)
        if (configHolder.isAtLeast29()) json.put("bit_error_rate", signal.bitErrorRate)
    }
}
