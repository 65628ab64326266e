package app.telemetry.sdk.core.cells

import android.telephony.CellInfoCdma
import app.core.ConfigHolder

/**
 * A CDMA cell as JSON: it has no MCC/MNC but a base station, network and system id and the base
 * station's position, with the CDMA and EVDO signal values.
 */
@Suppress("UNUSED_PARAMETER") // every value here is there on all supported levels
class CdmaInfoMapper(info: CellInfoCdma, configHolder: ConfigHolder) : CellInfoMapper(info, "CDMA") {
    init {
        val identity = info.cellIdentity
        // Latitude and longitude go in as the platform's raw integers, with no conversion.
        json.put("base_station_id", identity.basestationId).put("network_id", identity.networkId)
            .put("system_id", identity.systemId).put("latitude", identity.latitude)
            .put("longitude", identity.longitude)
        val signal = info.cellSignalStrength
        // The shared signal keys first, then the CDMA and EVDO values only this type has.
        putSignal(signal)
        json.put("cdma_dbm", signal.cdmaDbm).put("cdma_ecio", signal.cdmaEcio).put("evdo_dbm", signal.evdoDbm)
            .put("evdo_ecio", signal.evdoEcio).put("evdo_snr", signal.evdoSnr)
    }
}
