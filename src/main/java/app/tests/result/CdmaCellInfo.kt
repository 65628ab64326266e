package app.tests.result

/**
 * The registered CDMA cell's base station and its CDMA and EVDO signal.
 */
data class CdmaCellInfo(
    @JvmField val bsid: Int?,
    @JvmField val sysId: Int?,
    @JvmField val netId: Int?,
    @JvmField val lat: Int?,
    @JvmField val lng: Int?,
    @JvmField val asu: Int?,
    @JvmField val dbm: Int?,
    @JvmField val ecio: Int?,
    @JvmField val level: Int?,
    @JvmField val evdoDbm: Int?,
    @JvmField val evdoEcio: Int?,
    @JvmField val evdoLevel: Int?,
    @JvmField val evdoSnr: Int?
)
