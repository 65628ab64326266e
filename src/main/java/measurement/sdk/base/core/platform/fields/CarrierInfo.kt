package measurement.sdk.base.core.platform.fields

/**
 * A network's mobile country and network codes.
 */
data class CarrierInfo(
    @JvmField val mcc: Int,
    @JvmField val mnc: Int
)
