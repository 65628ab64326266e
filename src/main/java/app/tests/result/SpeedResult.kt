package app.tests.result

import app.report.installation.SpeedResultMapper
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * A measured speed with the common result fields.
 */
data class SpeedResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val speed: Long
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
     * Its report keys, as SpeedResultMapper gives them.
     */
    override fun populate(json: JSONObject) {
        // putOpt skips a null value, so an absent field writes no key at all.
        for ((key, value) in SpeedResultMapper().encode(this)) json.putOpt(key, value)
    }
}
