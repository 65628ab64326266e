package sdk.collection.core.telephony.cells

/**
 * Why the last call ended, as the call-ended broadcast told it; null when it did not.
 */
class CallDisconnectInfo {

    @JvmField
    var cause: String? = null

    @JvmField
    var message: String? = null

    companion object {
        /**
         * One shared instance; both fields stay null until a call-ended broadcast sets them.
         */
        private val instance = CallDisconnectInfo()

        @JvmStatic
        fun getInstance(): CallDisconnectInfo = instance
    }
}
