package app.remote

/**
 * The kinds of test that an observer outside the SDK can follow.
 */
enum class TestType {
    /**
     * The one kind, so ObserverRegistry holds at most one observer.
     */
    VIDEO
}
