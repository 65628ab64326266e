package app.sdk.control

/**
 * Starts, stops and switches one data-collection SDK, and tells which process is its own.
 */
interface SdkController {

    fun isSdkProcess(processName: String): Boolean

    fun start()

    fun stop()

    fun enable()

    fun disable()

    fun setEnabled(enabled: Boolean)

    fun getEnabled(): Boolean

    fun getClientIdentifier(): String
}
