package app.telemetry.sdk.core.cells

import android.annotation.SuppressLint
import android.telephony.CellIdentityNr
import android.telephony.CellInfoNr
import android.telephony.CellSignalStrengthNr
import app.core.ConfigHolder

/**
 * A 5G NR cell (API 29 and up) as JSON, with the SS and CSI signal values; cid is the NCI.
 */
@SuppressLint("NewApi")
class NrInfoMapper(info: CellInfoNr, configHolder: ConfigHolder) : CellInfoMapper(info, "NR") {
    init {
        // Below API 29 only type and registered are present. The casts are needed because
        // CellInfoNr gives the base identity and signal types.
        if (configHolder.isAtLeast29()) {
            val identity = info.cellIdentity as CellIdentityNr
            putCarrier(identity.mccString, identity.mncString)
            // nci is a long, unlike the int cid of the other types.
            json.put("cid", identity.nci).put("area_code", identity.tac).put("pci", identity.pci)
                .put("channel", identity.nrarfcn)
            val signal = info.cellSignalStrength as CellSignalStrengthNr
            putSignal(signal)
            json.put("ss_rsrp", signal.ssRsrp).put("ss_rsrq", signal.ssRsrq).put("ss_sinr", signal.ssSinr)
                .put("csi_rsrp", signal.csiRsrp).put("csi_rsrq", signal.csiRsrq).put("csi_sinr", signal.csiSinr)
        }
    }
}
