package app.telemetry.sdk.core.cells.readers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Answers for the capabilities and transports of ConnectivityManager's active network.
 */
class NetworkCapabilitiesReader(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** The active network's capabilities; null below API 23, where there is no active Network. */
    private fun capabilities(): NetworkCapabilities? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null
        val manager = connectivityManager ?: return null
        // No active network, or one whose capabilities can no longer be read, gives null.
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    /**
     * Null means the capabilities could not be read, not that the capability is absent.
     */
    fun hasCapability(capability: Int): Boolean? = capabilities()?.hasCapability(capability)

    fun hasTransport(transport: Int): Boolean? = capabilities()?.hasTransport(transport)
}
