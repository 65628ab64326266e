package app.tests.result

import app.convert.PublicIpJsonConverter
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The result of a public IP task: the common result fields and the address found, if any.
 */
data class PublicIpResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val publicIp: String?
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

    override fun populate(json: JSONObject) {
        // Each key the converter writes is put into json, overwriting a value already under that
        // key.
        val form = PublicIpJsonConverter().serialize(this) as JSONObject
        for (key in form.keys()) {
            json.put(key, form.get(key))
        }
    }
}
