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
    JUST_COMPLETED;

    /**
     * Set when the test ended in an error at this stage; whoever shows the error clears it.
     */
    @JvmField
    var didError = false

    /**
     * Each constant is one process-wide instance, so this flag is shared by every holder of that
     * stage.
     */
    fun setDidError() {
        didError = true
    }
}
