package app.telemetry.sdk.core.cells

import android.annotation.SuppressLint
import android.telephony.CellInfoTdscdma
import app.core.ConfigHolder

/**
 * A TD-SCDMA cell (API 29 and up) as JSON.
 */
@SuppressLint("NewApi")
class TdscdmaInfoMapper(info: CellInfoTdscdma, configHolder: ConfigHolder) : CellInfoMapper(info, "TDSCDMA") {
    init {
        // Below API 29 the object keeps only type and registered; no identity or signal is read.
        if (configHolder.isAtLeast29()) {
            val identity = info.cellIdentity
            putCarrier(identity.mccString, identity.mncString)
            json.put("cid", identity.cid).put("area_code", identity.lac).put("cpid", identity.cpid)
                .put("channel", identity.uarfcn)
            val signal = info.cellSignalStrength
            putSignal(signal)
            // rscp is the only TD-SCDMA value beyond the shared signal keys.
            json.put("rscp", signal.rscp)
        }
    }
}
