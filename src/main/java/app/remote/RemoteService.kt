package app.remote

import app.task.CallbackHandle
import app.task.ResultListener
import java.util.concurrent.atomic.AtomicReference

/**
 * The app's side of the SDK's engine: the listener, if one is registered, that hears of the jobs'
 * starts, errors and results.
 */
class RemoteService {

    /**
     * Atomic, so the listener can be set or cleared from any thread.
     */
    @JvmField
    val resultListener = AtomicReference<ResultListener<CallbackHandle>?>()
}
