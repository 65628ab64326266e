package app.monitor

import android.content.Context
import android.location.LocationManager
import app.location.LocationReader

/**
 * The source of the location enabled and disabled triggers: the location providers' changes.
 */
class ProviderStateListener(context: Context) : SourceMonitor(context, LocationManager.PROVIDERS_CHANGED_ACTION) {
    /**
     * Gives the triggers the location setting, read when a provider change arrives.
     */
    @JvmField val settingsProvider = LocationReader(context)
}
