/*
 * Sends one service's result callbacks on to every registered listener, mapping each callback to a
 * matching listener method. Listeners are kept in a copy-on-write list, and each access also locks
 * on it, so registration and dispatch do not interleave. onTaskResult filters results using
 * lastResult and lastUpdateTime. onJobStarted clears both, so a new job is not filtered against
 * the previous job's last result.
 */
package app.remote

import app.job.test.JobResultListener
import app.job.test.JobResultTest
import app.jobs2.TimestampFormat
import app.task.CallbackHandle
import app.task.ResultListener
import java.util.concurrent.CopyOnWriteArrayList

// Forwards the service's result callbacks to every registered JobResultListener.
class SpeedTestCallbackDispatcher(
    val startTime: TimestampFormat
) : JobResultTest.JobResultTestStub(), ResultListener<CallbackHandle> {

    var listeners = CopyOnWriteArrayList<JobResultListener>()
    var lastResult = ""
    var lastUpdateTime = 0L

    override fun onTaggedResult(tag: String, type: String, handle: CallbackHandle) {
        synchronized(listeners) {
            // Tagged results reach listeners as errors, and a null JSON text becomes an empty
            // string.
            listeners.forEach { it?.onJobError(tag, type, handle.toJsonText() ?: "") }
        }
    }

    // Skips repeated results and results arriving within 50 ms of the previous one.
    override fun onTaskResult(tag: String, type: String, handle: CallbackHandle) {
        val result: String = handle.toJsonText()
        if (result == lastResult) return
        // Example: with the last update at 1000 ms, a result at 1030 ms gives 1050 > 1030 and is
        // dropped, while one at 1060 ms passes.
        val elapsed = lastUpdateTime + 50
        if (startTime == null) {
            throw NullPointerException()
        } else if (elapsed > System.currentTimeMillis()) {
            return
        }

        if (startTime == null) throw NullPointerException()
        lastUpdateTime = System.currentTimeMillis()
        lastResult = result

        synchronized(listeners) {
            listeners.forEach { it?.onJobResult(tag, type, result) }
        }
    }

    override fun onStatus(tag: String, type: String, status: String) {
        synchronized(listeners) {
            listeners.forEach { it?.onJobComplete(tag, type, status) }
        }
    }

    override fun onJobStarted(tag: String) {
        lastResult = ""
        lastUpdateTime = 0L
        synchronized(listeners) {
            listeners.forEach { it?.onJobStarted(tag) }
        }
    }

    override fun onResult(tag: String, handle: CallbackHandle) {
        synchronized(listeners) {
            // Progress is keyed by the handle's name, not by the tag.
            listeners.forEach { it?.onJobProgress(handle.name, handle.toJsonText()) }
        }
    }

    fun hasListener(listener: JobResultListener): Boolean {
        synchronized(listeners) {
            return listeners.contains(listener)
        }
    }

    override fun registerListener(listener: JobResultListener) {
        synchronized(listeners) {
            // hasListener takes the same lock again, which the reentrant monitor allows, and
            // duplicates are ignored.
            if (listener != null && !hasListener(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun unregisterListener(listener: JobResultListener) {
        synchronized(listeners) {
            val size = listeners.size
            listeners.remove(listener)
            val afterSize = listeners.size
        }
    }

}
