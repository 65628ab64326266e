package app.tests.result

/**
 * The LTE values of the SIM's last signal strength.
 */
data class LteSignalInfo(
    @JvmField val rsrp: Int?,
    @JvmField val rsrq: Int?,
    @JvmField val rssnr: Int?,
    @JvmField val cqi: Int?
)
