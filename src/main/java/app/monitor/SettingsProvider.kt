package app.monitor

import android.content.Context
import android.net.ConnectivityManager
import app.network.sdk.core.model.NetworkState

/**
 * The source of the Wi-Fi connected and disconnected triggers: connectivity changes; also tells
 * the job evaluator the Wi-Fi state.
 */
@Suppress("DEPRECATION")
class SettingsProvider(context: Context) : SourceMonitor(context, ConnectivityManager.CONNECTIVITY_ACTION) {
    /**
     * Connectivity changes of any network reach the triggers; this reads only the Wi-Fi state.
     */
    private val wifi = NetworkReader(context, ConnectivityManager.TYPE_WIFI)

    fun getWifiState(): NetworkState = wifi.getState()
}
