package app.monitor

import android.content.Context
import android.net.ConnectivityManager

/**
 * The source of the Wi-Fi on and off triggers: connectivity changes, read off the Wi-Fi network.
 */
@Suppress("DEPRECATION")
class StateMonitor(context: Context) : SourceMonitor(context, ConnectivityManager.CONNECTIVITY_ACTION) {
    /**
     * TYPE_WIFI keeps the reading to the Wi-Fi network, whatever else CONNECTIVITY_ACTION reports.
     */
    @JvmField val provider = NetworkReader(context, ConnectivityManager.TYPE_WIFI)
}
