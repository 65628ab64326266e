package app.tests.result

import app.report.installation.ReflectionMapper
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The result of a reflection task: the common result fields, its time and what it read.
 */
data class ReflectionResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val time: Long?,
    @JvmField val reflection: String?
) : CallbackHandle() {

    /**
     * The task id is reported as the test id, and the row id as the creation time.
     */
    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = timestamp

    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = taskName

    /**
     * Its report keys, as ReflectionMapper gives them.
     */
    override fun populate(json: JSONObject) {
        // putOpt skips a null value, so an absent field leaves no key behind rather than a JSON
        // null.
        for ((key, value) in ReflectionMapper().encode(this)) json.putOpt(key, value)
    }
}
