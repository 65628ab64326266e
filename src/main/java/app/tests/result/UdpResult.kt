package app.tests.result

import app.convert.UdpResultJsonConverter
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The result of a UDP test: the echo factor, the packets sent and received and their times, the
 * server and whether the network changed.
 */
data class UdpResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val echoFactor: Double,
    @JvmField val events: String?,
    @JvmField val host: String?,
    @JvmField val ip: String?,
    @JvmField val networkChanged: Boolean,
    @JvmField val packetsSent: Int,
    @JvmField val payloadSize: Int,
    @JvmField val receivedTimes: String?,
    @JvmField val sentTimes: String?,
    @JvmField val targetSendKbps: Int,
    @JvmField val testName: String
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
     * Its JSON form, as UdpResultJsonConverter writes it.
     */
    override fun populate(json: JSONObject) {
        // The converter's form is the whole report of this result. Each of its keys replaces any
        // value json already holds under that key, so keys put earlier may be overwritten.
        val form = UdpResultJsonConverter().serialize(this)
        for (key in form.keys()) json.put(key, form.get(key))
    }
}
