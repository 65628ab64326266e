package app.network.sdk.core.model

/**
 * What reading a config document gives: the config, or why there is none.
 */
sealed class ConfigResult {

    data class ConfigListener(@JvmField val config: CellLocation) : ConfigResult()

    /**
     * Reading failed, and the exception tells why. No config comes with it.
     */
    data class Failure(@JvmField val exception: Exception) : ConfigResult()
}
