package app.tests.result

/**
 * The device's mobile-data switch and preferred network mode settings; null when not readable.
 */
data class SettingsRecord(
    @JvmField val dataEnabled: Boolean?,
    @JvmField val preferredNetworkMode: Int?
)
