package app.tests.result

import android.os.SystemClock
import app.location.LocationReader.LocationSettings
import app.network.sdk.core.model.SignalStatus

/**
 * The device's last location fix, its age and whether location is enabled.
 */
data class LocationInfo(
    @JvmField val altitude: Double?,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val accuracy: Double?,
    @JvmField val age: Long?,
    @JvmField val mocking: Boolean?,
    @JvmField val speed: Double?,
    @JvmField val enabled: Boolean?
) {
    /**
     * The age is the time since the fix on the elapsed-realtime clock that the fix is stamped on.
     */
    constructor(location: SignalStatus?, settings: LocationSettings?) : this(
        location?.altitude,
        location?.latitude,
        location?.longitude,
        location?.accuracy?.toDouble(),
        location?.elapsedRealTimeMillis?.let { SystemClock.elapsedRealtime() - it },
        location?.isFromMockProvider,
        location?.speed?.toDouble(),
        settings?.enabled
    )
}
