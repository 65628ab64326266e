package app.tests.result

/**
 * The registered GSM cell's identity and signal.
 */
data class GsmCellInfo(
    @JvmField val cid: Int?,
    @JvmField val lac: Int?,
    @JvmField val mcc: Int?,
    @JvmField val mnc: Int?,
    @JvmField val arfcn: Int?,
    @JvmField val bsic: Int?,
    @JvmField val asu: Int?,
    @JvmField val dbm: Int?,
    @JvmField val level: Int?
)
