package app.telemetry.sdk.core.cells

import android.annotation.SuppressLint
import android.telephony.CellInfoWcdma
import app.core.ConfigHolder

/**
 * A WCDMA cell (API 18 and up) as JSON; UARFCN from API 24.
 */
@SuppressLint("NewApi")
class WcdmaInfoMapper(info: CellInfoWcdma, configHolder: ConfigHolder) : CellInfoMapper(info, "WCDMA") {
    init {
        val identity = info.cellIdentity
        // Below API 28 the int codes are turned to text, so an MNC's leading zero is lost there.
        if (configHolder.isAtLeast28()) putCarrier(identity.mccString, identity.mncString)
        else putCarrier(identity.mcc.toString(), identity.mnc.toString())
        json.put("cid", identity.cid).put("area_code", identity.lac).put("psc", identity.psc)
        if (configHolder.isAtLeast24()) json.put("channel", identity.uarfcn)
        putSignal(info.cellSignalStrength)
    }
}
