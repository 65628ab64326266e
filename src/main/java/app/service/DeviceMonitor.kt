package app.service

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device can run the SDK's jobs now: it has a connected network.
 */
class DeviceMonitor(private val context: Context) {

    /**
     * activeNetworkInfo is deprecated; no active network, or an unconnected one, reads as
     * unavailable.
     */
    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
