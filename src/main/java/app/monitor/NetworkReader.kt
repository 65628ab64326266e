package app.monitor

import android.content.Context
import android.net.ConnectivityManager
import app.network.sdk.core.model.NetworkState

/**
 * Reads whether the network of one type (a ConnectivityManager TYPE_ constant) is connected; no
 * network of that type counts as disconnected.
 */
class NetworkReader(private val context: Context, private val type: Int) {

    /**
     * getNetworkInfo gives null when there is no network of that type, which counts as
     * disconnected; a network still connecting counts as disconnected too.
     */
    @Suppress("DEPRECATION")
    fun getState(): NetworkState =
        if ((context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getNetworkInfo(type)?.isConnected == true) {
            NetworkState.CONNECTED
        } else {
            NetworkState.DISCONNECTED
        }

    fun isConnected(): Boolean = getState() == NetworkState.CONNECTED
}
