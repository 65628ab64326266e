package app.collection.events

/**
 * An event that routines react to.
 */
class RoutineEvent {
    enum class Type {
        REFRESH_BASE_ROUTINES,
        DEVICE_BOOT
    }
}
