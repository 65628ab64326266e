package app.tests.result

import app.report.installation.LatencyResultMapper
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The result of a latency test: one item per server, whether it is unreliable and its events.
 */
data class LatencyResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val unreliable: Int?,
    @JvmField val events: String?,
    @JvmField val items: List<PendingItem>
) : CallbackHandle() {

    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = timestamp

    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = taskName

    /**
     * Its report keys, as LatencyResultMapper gives them.
     */
    override fun populate(json: JSONObject) {
        for ((key, value) in LatencyResultMapper().encode(this)) json.putOpt(key, value)
    }
}
