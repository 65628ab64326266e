package app.sdk.core.common.result

/**
 * A cell measurement as taken: who and when, the connection and its signal, location and link
 * figures, and the cells and signals seen.
 */
data class CellMeasurement(
    @JvmField val name: String?,
    @JvmField val connectivity: String?,
    @JvmField val id: Long,
    @JvmField val clientKey: String?,
    @JvmField val timestamp: Long?,
    @JvmField val deviceId: String?,
    @JvmField val signalStrength: Int?,
    @JvmField val signalQuality: Int?,
    @JvmField val locationMode: String?,
    @JvmField val locationTimestamp: Long?,
    @JvmField val bandwidth: Int?,
    @JvmField val frequency: Int?,
    @JvmField val latency: Long?,
    @JvmField val jitter: Long?,
    @JvmField val signalSnapshot: CellSignals?
)
