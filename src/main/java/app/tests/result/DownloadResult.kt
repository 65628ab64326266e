package app.tests.result

import app.convert.DownloadResultJsonConverter
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The result of a download speed test: time to start, speeds, size and times, the server and
 * its CDN, the threads used and the events.
 */
data class DownloadResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val tts: Long,
    @JvmField val speed: Long,
    @JvmField val speedTrimmed: Long,
    @JvmField val size: Long,
    @JvmField val time: Long?,
    @JvmField val fileSizes: String?,
    @JvmField val times: String?,
    @JvmField val cdn: String?,
    @JvmField val ip: String?,
    @JvmField val host: String?,
    @JvmField val threads: Int?,
    @JvmField val unreliable: Int?,
    @JvmField val events: String?
) : CallbackHandle() {

    /**
     * The test id is the task id, not this result's own id.
     */
    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = timestamp

    /**
     * The id doubles as the creation time.
     */
    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = taskName

    /**
     * Its JSON form, as DownloadResultJsonConverter writes it.
     */
    override fun populate(json: JSONObject) {
        val form = DownloadResultJsonConverter().serialize(this)
        // Every key of the converter's form is copied, replacing any key of the same name already
        // in json.
        for (key in form.keys()) json.put(key, form.get(key))
    }
}
