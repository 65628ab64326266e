package telephony.network

import app.core.network.NetworkGeneration
import app.jobs2.Dispatcher
import app.telephony.SubscriptionReader
import common.util.AppContext

class NetworkGenerationTracker(
    private val telephony: Dispatcher,
    private val networkInfo: SubscriptionReader
) {

    private var lastNetworkType = 0
    private var lastNetworkTypeValue = -1
    private var cachedGeneration = 0

    init {
        lastNetworkType = telephony.getQueueSize()
        lastNetworkTypeValue = networkInfo.read().networkType()
        updateGeneration()
    }

    // Returns a numeric code for the latest connection or generation transition
    fun updateGeneration(): Int {
        val mobileNw = telephony.getQueueSize()
        val nwType = networkInfo.read().networkType()
        // Nothing changed since the last call, so the previous code is returned without touching
        // the tracked state.
        if (mobileNw == lastNetworkType && lastNetworkTypeValue == nwType) {
            return cachedGeneration
        }
        // A change in getQueueSize takes priority over a generation change: 9 when it becomes 1,
        // 13 otherwise.
        val result =
            if (mobileNw != lastNetworkType) {
                if (mobileNw != 1) 13 else 9
            } else {
                val old = AppContext.getGenerationSimple(lastNetworkTypeValue)
                val new = AppContext.getGenerationSimple(nwType)
                when (old) {
                    NetworkGeneration.GEN_TWO -> updateFromGenerationTwo(new)
                    NetworkGeneration.GEN_THREE -> updateFromGenerationThree(new)
                    NetworkGeneration.GEN_FOUR -> updateFromGenerationFour(new)
                    // UMTS is treated as third generation, so it shares the GEN_THREE transition
                    // table.
                    NetworkGeneration.UMTS -> updateFromGenerationThree(new)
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
            NetworkGeneration.GEN_TWO -> 12
            NetworkGeneration.GEN_THREE -> 11
            // Staying on the same generation here is not expected; keep the last code
            NetworkGeneration.GEN_FOUR -> cachedGeneration
            NetworkGeneration.UMTS -> 11
            else -> 8
        }


    private fun updateFromGenerationTwo(
        new: NetworkGeneration
    ): Int {
        // Codes by target: 2 stays on 2G, 5 to 3G or UMTS, 7 to 4G; any other target gives 8.
        return when (new) {
            NetworkGeneration.GEN_TWO -> 2
            NetworkGeneration.GEN_THREE -> 5
            NetworkGeneration.GEN_FOUR -> 7
            NetworkGeneration.UMTS -> 5
            else -> 8
        }
    }

    private fun updateFromGenerationThree(
        new: NetworkGeneration
    ): Int {
        // Codes by target: 10 down to 2G, 3 stays on 3G or UMTS, 6 up to 4G; any other gives 8.
        return when (new) {
            NetworkGeneration.GEN_TWO -> 10
            NetworkGeneration.GEN_THREE -> 3
            NetworkGeneration.GEN_FOUR -> 6
            NetworkGeneration.UMTS -> 3
            else -> 8
        }
    }
}
