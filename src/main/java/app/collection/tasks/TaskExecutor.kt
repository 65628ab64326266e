package app.collection.tasks

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The single background thread that the SDK's routine work runs on.
 */
object TaskExecutor {

    /**
     * One thread, so queued tasks run one at a time in the order they were submitted.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun getInstance(): Executor = executor
}
