package video.test.state

/**
 * The stages of a speed test, in the order they are reported.
 */
enum class TestState {
    IDLE,
    PING_STARTED,
    PING_RUNNING,
    DL_PREPARING,
    DL_STARTED,
    DL_RUNNING,
    UL_PREPARING,
    UL_STARTED,
    UL_RUNNING,
    JUST_COMPLETED
}
