package sdk.collection.core.telephony.cells

/**
 * Whether the screen is on, as the last screen broadcast told it.
 */
class ScreenStateInfo {

    @JvmField
    @Volatile
    var screenOn = false

    companion object {
        private val instance = ScreenStateInfo()

        @JvmStatic
        fun getInstance(): ScreenStateInfo = instance
    }
}
