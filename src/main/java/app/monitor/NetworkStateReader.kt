package app.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.telephony.TelephonyManager
import app.jobs2.Dispatcher
import app.network.sdk.core.model.NetworkState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's network state from the ConnectivityManager: the active network's type, the mobile
 * network's subtype and the mobile and Wi-Fi networks' states. Ready callbacks are told of every
 * connectivity change, which is watched only while there is one.
 */
@Suppress("DEPRECATION")
class NetworkStateReader(context: Context) : Dispatcher {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mobile = NetworkReader(context, ConnectivityManager.TYPE_MOBILE)
    private val wifi = NetworkReader(context, ConnectivityManager.TYPE_WIFI)
    /**
     * Copy-on-write, so a callback may remove itself while being notified.
     */
    private val callbacks = CopyOnWriteArrayList<Dispatcher.ReadyCallback>()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Availability and loss of any network both notify; no network is passed on, so callbacks
        // read the state again themselves.
        override fun onAvailable(network: Network) = notifyReady()

        override fun onLost(network: Network) = notifyReady()
    }

    private fun notifyReady() = callbacks.forEach { it.onReady() }

    @Synchronized
    override fun addReadyCallback(callback: Dispatcher.ReadyCallback) {
        // The network callback is registered on the first ready callback only; a duplicate add
        // changes nothing.
        if (callbacks.addIfAbsent(callback) && callbacks.size == 1) {
            connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }
    }

    @Synchronized
    override fun removeReadyCallback(callback: Dispatcher.ReadyCallback) {
        // Unregistered with the last callback; the remove check keeps unregisterNetworkCallback
        // from running for a callback not registered, which would throw.
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    override fun getMobileState(): NetworkState = mobile.getState()

    /**
     * The TelephonyManager NETWORK_TYPE_ of the first mobile network, NETWORK_TYPE_UNKNOWN when
     * there is none.
     */
    override fun getMobileNetworkType(): Int =
        connectivityManager.allNetworks
            .mapNotNull { connectivityManager.getNetworkInfo(it) }
            .firstOrNull { it.type == ConnectivityManager.TYPE_MOBILE }
            ?.subtype ?: TelephonyManager.NETWORK_TYPE_UNKNOWN

    override fun getWifiState(): NetworkState = wifi.getState()

    /**
     * The ConnectivityManager TYPE_ of the active network, -1 when there is none.
     */
    override fun getActiveNetworkType(): Int = connectivityManager.activeNetworkInfo?.type ?: -1

    /**
     * The name of the active network's type, such as WIFI or MOBILE; null when there is none.
     */
    fun networkName(): String? = connectivityManager.activeNetworkInfo?.typeName

    /**
     * Only the active network counts; a connected network that is not the active one gives false.
     */
    override fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
