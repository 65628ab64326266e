package app.telemetry.sdk.core.cells

import android.annotation.SuppressLint
import android.telephony.CellInfoLte
import app.core.ConfigHolder

/**
 * An LTE cell as JSON; EARFCN from API 24, RSRP, RSRQ, RSSNR and CQI from 26, RSSI from 29.
 */
@SuppressLint("NewApi")
class LteInfoMapper(info: CellInfoLte, configHolder: ConfigHolder) : CellInfoMapper(info, "LTE") {
    init {
        val identity = info.cellIdentity
        // Below API 28 the int codes become text, so an MNC loses any leading zero there.
        if (configHolder.isAtLeast28()) putCarrier(identity.mccString, identity.mncString)
        else putCarrier(identity.mcc.toString(), identity.mnc.toString())
        json.put("cid", identity.ci).put("area_code", identity.tac).put("pci", identity.pci)
        if (configHolder.isAtLeast24()) json.put("channel", identity.earfcn)
        val signal = info.cellSignalStrength
        putSignal(signal)
        // Timing advance is put on every level here, while the GSM mapper adds it only from API
        // 26.
        json.put("timing_advance", signal.timingAdvance)
        if (configHolder.isAtLeast26()) {
            json.put("rsrp", signal.rsrp).put("rsrq", signal.rsrq).put("rssnr", signal.rssnr).put("cqi", signal.cqi)
        }
        if (configHolder.isAtLeast29()) json.put("rssi", signal.rssi)
    }
}
