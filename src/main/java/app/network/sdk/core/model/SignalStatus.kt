package app.network.sdk.core.model

/**
 * A location fix as the SDK keeps it: where, when (elapsed realtime of the fix and the wall-clock
 * time it was read) and how good.
 */
data class SignalStatus(
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val provider: String?,
    @JvmField val elapsedRealTimeMillis: Long?,
    @JvmField val receiveTime: Long?,
    @JvmField val altitude: Double?,
    @JvmField val speed: Float?,
    @JvmField val bearing: Float?,
    @JvmField val accuracy: Float?,
    @JvmField val satelliteCount: Int?,
    @JvmField val isFromMockProvider: Boolean?
)
