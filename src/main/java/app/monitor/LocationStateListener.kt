package app.monitor

import android.content.Context
import android.net.ConnectivityManager

/**
 * The source of the cellular triggers: connectivity changes, read off the mobile network.
 */
@Suppress("DEPRECATION")
class LocationStateListener(context: Context) : SourceMonitor(context, ConnectivityManager.CONNECTIVITY_ACTION) {
    /**
     * Reads the mobile network's connection state for the cellular triggers.
     */
    @JvmField val locationProvider = NetworkReader(context, ConnectivityManager.TYPE_MOBILE)
}
