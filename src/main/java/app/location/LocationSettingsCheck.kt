package app.location

import android.location.Location
import app.jobs2.StateStore
import java.util.concurrent.TimeUnit

/**
 * Tells whether a location is fresh enough for the remote config's location settings: younger
 * than its freshness time, 10 minutes when the config has none.
 */
class LocationSettingsCheck(private val stateStore: StateStore) {

    fun matches(location: Location?): Boolean {
        // A config without a location freshness time falls back to 10 minutes, 600000 ms.
        val freshness = stateStore.getConfig()?.config?.location?.freshnessTimeMs ?: TimeUnit.MINUTES.toMillis(10)
        // A null location never matches; a fix timed ahead of the clock gives a negative age and
        // counts as fresh.
        return location != null && System.currentTimeMillis() - location.time < freshness
    }
}
