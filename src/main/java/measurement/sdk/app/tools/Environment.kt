package measurement.sdk.app.tools

/**
 * The SDK's shared device helpers.
 */
object Environment {

    /**
     * One shared wrapper, created on Environment's first use.
     */
    @JvmField
    val telephonyWrapper = TelephonyWrapper()
}
