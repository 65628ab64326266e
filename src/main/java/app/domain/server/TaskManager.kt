package app.domain.server

import app.convert.Mapper
import app.core.ErrorReporter
import app.jobs2.TaskDao
import app.jobs2.TaskRepository
import app.sdk.core.engine.model.Credentials
import app.sdk.util.getHttpClient
import app.task.CallbackHandle
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends a job's stored results, as one report body, to the job's data endpoint with the SDK's
 * credentials, and deletes them once the endpoint has taken them.
 */
class TaskManager(
    private val taskRepository: TaskRepository,
    private val jobStore: TaskDao,
    private val reportBuilder: Mapper<List<CallbackHandle>, String>,
    private val errorReporter: ErrorReporter
) {
    /**
     * The tasks waiting for the outcome of their send, by the id they sent under.
     */
    @JvmField
    val pendingTasks: MutableMap<Long, Callback> = ConcurrentHashMap()

    /**
     * Tells the pending task of [id] whether the results of the job [jobName] went: finished, a
     * failure when the endpoint refused them or there is none, an unknown error when the report
     * could not be built or the request could not be made.
     */
    fun send(id: Long, jobName: String, credentials: Credentials) {
        // Without a pending task for the id nothing happens, not even a failure report.
        val callback = pendingTasks[id] ?: return
        val endpoint = jobStore.findByName(jobName)?.dataEndpoint
        if (endpoint == null) {
            callback.onFailure(id, jobName)
            return
        }
        // Every stored result is read and filtered by name; an empty list is still encoded and
        // sent.
        val results = taskRepository.getAll().filter { it.name == jobName }
        // A report that could not be built is not sent, and the results stay.
        val body = try {
            reportBuilder.encode(results)
        } catch (e: Exception) {
            errorReporter.report(e)
            callback.onUnknownError(id)
            return
        }
        // The secret goes as a bearer token, and the body is the built report as JSON.
        val request = Request.Builder()
            .url(endpoint)
            .header("Authorization", "Bearer " + credentials.secret)
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body))
            .build()
        try {
            getHttpClient()!!.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // Deletion happens only after a 2xx reply, once per distinct test id and name.
                    results.map { it.testId to it.name }.distinct().forEach { (taskId, name) -> taskRepository.deleteTasks(taskId, name) }
                    callback.finishNow(id)
                } else {
                    // A refused send deletes nothing, so the results stay stored.
                    callback.onFailure(id, jobName)
                }
            }
        } catch (e: IOException) {
            errorReporter.report(e)
            // Only an IOException from the call lands here; the results stay stored.
            callback.onUnknownError(id)
        }
    }

    /**
     * After removal, a send for this id does nothing.
     */
    fun remove(id: Long) {
        pendingTasks.remove(id)
    }

    /**
     * How a sending task is told the outcome.
     */
    interface Callback {
        fun finishNow(id: Long)

        fun onUnknownError(id: Long)

        fun onFailure(id: Long, jobName: String)
    }
}
