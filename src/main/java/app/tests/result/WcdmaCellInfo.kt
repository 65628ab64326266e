package app.tests.result

/**
 * The registered WCDMA cell's identity and signal.
 */
data class WcdmaCellInfo(
    @JvmField val cid: Int?,
    @JvmField val lac: Int?,
    @JvmField val mcc: Int?,
    @JvmField val mnc: Int?,
    @JvmField val psc: Int?,
    @JvmField val uarfcn: Int?,
    @JvmField val asu: Int?,
    @JvmField val dbm: Int?,
    @JvmField val level: Int?
)
