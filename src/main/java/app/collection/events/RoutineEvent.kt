package app.collection.events

/**
 * An event that routines react to.
 */
class RoutineEvent {
    /**
     * Stored routines hold these by name, so renaming a constant breaks them.
     */
    enum class Type {
        REFRESH_BASE_ROUTINES,
        DEVICE_BOOT,
        CALL_ENDED,
        CALL_STARTED,
        SCREEN_ON,
        SCREEN_OFF,
        DEVICE_SHUTDOWN,
        SIGNIFICANT_MOTION,
        WIFI_CONNECTED
    }
}
