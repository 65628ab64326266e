package app.settings

/**
 * Holds the legacy SDK's settings for its tests.
 */
class SettingsRegistry {

    @JvmField
    var settings = Settings2()

    companion object {
        private val instance = SettingsRegistry()

        @JvmStatic
        fun getInstance(): SettingsRegistry = instance
    }
}
