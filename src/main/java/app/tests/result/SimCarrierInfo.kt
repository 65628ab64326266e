package app.tests.result

/**
 * The SIM's carrier ids and names.
 */
data class SimCarrierInfo(
    @JvmField val carrierId: Int?,
    @JvmField val carrierName: String?,
    @JvmField val specificCarrierId: Int?,
    @JvmField val specificCarrierName: String?
)
