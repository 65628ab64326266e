package telephony.network

import android.net.ConnectivityManager
import app.core.network.NetworkGeneration
import app.jobs2.Dispatcher
import app.telephony.SubscriptionReader
import app.sdk.util.toNetworkGeneration

class NetworkGenerationTracker(
    private val telephony: Dispatcher,
    private val networkInfo: SubscriptionReader
) {

    private var lastNetworkType = 0
    private var lastNetworkTypeValue = -1
    private var cachedGeneration = 0

    init {
        lastNetworkType = telephony.getActiveNetworkType()
        lastNetworkTypeValue = networkInfo.getActiveTelephonyInfo().networkType
        updateGeneration()
    }

    // Returns a numeric code for the latest connection or generation transition
    fun updateGeneration(): Int {
        val mobileNw = telephony.getActiveNetworkType()
        val nwType = networkInfo.getActiveTelephonyInfo().networkType
        // Nothing changed since the last call, so the previous code is returned without touching
        // the tracked state.
        if (mobileNw == lastNetworkType && lastNetworkTypeValue == nwType) {
            return cachedGeneration
        }
        // A change of the active network's type goes first: 9 when it becomes TYPE_WIFI,
        // 13 otherwise.
        val result =
            if (mobileNw != lastNetworkType) {
                if (mobileNw != ConnectivityManager.TYPE_WIFI) 13 else 9
            } else {
                val old = toNetworkGeneration(lastNetworkTypeValue)
                val new = toNetworkGeneration(nwType)
                when (old) {
                    NetworkGeneration.TWO_G, NetworkGeneration.TWO_G_P -> updateFromGenerationTwo(new)
                    NetworkGeneration.THREE_G -> updateFromGenerationThree(new)
                    NetworkGeneration.FOUR_G -> updateFromGenerationFour(new)
                    // The faster 3G types are treated as third generation, so they share the
                    // THREE_G transition table; the faster 2G types likewise share TWO_G's.
                    NetworkGeneration.THREE_G_P -> updateFromGenerationThree(new)
                    else -> 8
                }
            }
        // State is updated only after the code is computed, so the helper functions still see the
        // previous cachedGeneration.
        lastNetworkType = mobileNw
        lastNetworkTypeValue = nwType
        cachedGeneration = result
        return result
    }

    private fun updateFromGenerationFour(
        new: NetworkGeneration
    ): Int =
        when (new) {
            NetworkGeneration.TWO_G, NetworkGeneration.TWO_G_P -> 12
            NetworkGeneration.THREE_G -> 11
            // Staying on the same generation here is not expected; keep the last code
            NetworkGeneration.FOUR_G -> cachedGeneration
            NetworkGeneration.THREE_G_P -> 11
            else -> 8
        }


    private fun updateFromGenerationTwo(
        new: NetworkGeneration
    ): Int {
        // Codes by target: 2 stays on 2G, 5 to 3G, 7 to 4G; any other target gives 8.
        return when (new) {
            NetworkGeneration.TWO_G, NetworkGeneration.TWO_G_P -> 2
            NetworkGeneration.THREE_G -> 5
            NetworkGeneration.FOUR_G -> 7
            NetworkGeneration.THREE_G_P -> 5
            else -> 8
        }
    }

    private fun updateFromGenerationThree(
        new: NetworkGeneration
    ): Int {
        // Codes by target: 10 down to 2G, 3 stays on 3G, 6 up to 4G; any other gives 8.
        return when (new) {
            NetworkGeneration.TWO_G, NetworkGeneration.TWO_G_P -> 10
            NetworkGeneration.THREE_G -> 3
            NetworkGeneration.FOUR_G -> 6
            NetworkGeneration.THREE_G_P -> 3
            else -> 8
        }
    }
}
