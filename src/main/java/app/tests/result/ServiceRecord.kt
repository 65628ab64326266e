package app.tests.result

/**
 * The SIM's last service state: operator, roaming, registration state and carrier aggregation.
 */
data class ServiceRecord(
    @JvmField val manual: Boolean,
    @JvmField val operatorAlphaLong: String?,
    @JvmField val operatorNum: String?,
    @JvmField val roaming: Boolean,
    @JvmField val state: Int,
    @JvmField val usingCarrierAggregation: Boolean?,
    @JvmField val stringValue: String?,
    @JvmField val cellBandwidths: String?,
    @JvmField val updateTime: Long?
)
