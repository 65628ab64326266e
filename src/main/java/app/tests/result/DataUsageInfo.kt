package app.tests.result

/**
 * Bytes received and sent since boot over mobile and over other networks.
 */
data class DataUsageInfo(
    @JvmField val cellRx: Long?,
    @JvmField val wifiRx: Long?,
    @JvmField val cellTx: Long?,
    @JvmField val wifiTx: Long?
)
