package app.triggers

/**
 * The kinds of trigger a config task names in its execution and interruption triggers.
 */
enum class BatteryState {
    /**
     * parse matches these names exactly, so renaming a constant stops configs that use the old
     * name from finding it.
     */
    APP_LIFECYCLE,
    APP_FOREGROUND,
    APP_BACKGROUND,
    POWER_CONNECTED,
    POWER_DISCONNECTED,
    DEVICE_BOOT,
    DEVICE_SHUTDOWN,
    BATTERY_LOW,
    BATTERY_OK,
    SCREEN_ON,
    SCREEN_OFF,
    ON_CALL,
    NOT_ON_CALL,
    LOCATION_ENABLED_MANDATORY,
    LOCATION_ENABLED_OPTIONAL,
    LOCATION_DISABLED_MANDATORY,
    LOCATION_DISABLED_OPTIONAL,
    LOCATION_EXPIRED,
    LOCATION_HAS_IMPROVED,
    WIFI_ON,
    WIFI_OFF,
    WIFI_CONNECTED,
    WIFI_DISCONNECTED,
    CELLULAR_CONNECTED,
    CELLULAR_DISCONNECTED;

    /**
     * parse gives null for a null or unknown name instead of throwing as valueOf would. The match
     * is case-sensitive.
     */
    companion object {
        /**
         * The trigger of that name, or null for a name that is not one.
         */
        fun parse(name: String?): BatteryState? = values().firstOrNull { it.name == name }
    }
}
