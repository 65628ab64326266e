package app.tests.result

/**
 * The registered LTE cell's identity, signal and connection status.
 */
data class LteCellInfo(
    @JvmField val ci: Int?,
    @JvmField val pci: Int?,
    @JvmField val tac: Int?,
    @JvmField val mnc: Int?,
    @JvmField val mcc: Int?,
    @JvmField val earfcn: Int?,
    @JvmField val asu: Int?,
    @JvmField val dbm: Int?,
    @JvmField val level: Int?,
    @JvmField val rsrq: Int?,
    @JvmField val rssnr: Int?,
    @JvmField val timingAdvance: Int?,
    @JvmField val connectionStatus: Int?
)
