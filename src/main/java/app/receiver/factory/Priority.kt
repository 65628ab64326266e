package app.receiver.factory

/**
 * The kinds of broadcast receiver the SDK registers, one for each receiver it has.
 */
enum class Priority {
    /**
     * Each entry names the event its receiver waits for.
     */
    SCREEN_ON,
    SCREEN_OFF,
    PHONE_CALL_STARTED,
    PHONE_CALL_ENDED,
    WIFI_CONNECTED,
    SHUTDOWN
}
