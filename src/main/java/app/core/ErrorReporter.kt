package app.core

/**
 * Where the SDK reports what went wrong.
 */
interface ErrorReporter {

    /**
     * The overload below takes the throwable itself rather than a message.
     */
    fun report(message: String)

    fun report(error: Throwable)
}
