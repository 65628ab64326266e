package app.tests.result

import app.convert.LatencyResultJsonConverter
import app.task.CallbackHandle
import org.json.JSONObject
import java.net.Inet4Address
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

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
     * Its JSON form, as LatencyResultJsonConverter writes it.
     */
    override fun populate(json: JSONObject) {
        val form = LatencyResultJsonConverter().serialize(this)
        // Every key of the converter's form is copied into json, replacing any value already there
        // under that key.
        for (key in form.keys()) json.put(key, form.get(key))
    }

    /**
     * The server that answered with the lowest median round trip, null when none answered.
     */
    val chosen: PendingItem?
        get() = items.filter { it.median != null }.minByOrNull { it.median!! }

    /**
     * The servers measured, as the speed screen reads them, the chosen one selected; an IPv4
     * address is given as the int that Formatter.formatIpAddress reads (little-endian).
     */
    val servers: List<TestServer>
        get() = items.map { item ->
            val address = item.ip?.let { ip -> InetAddress.getByName(ip) as? Inet4Address }
            TestServer(
                item.endpointName, TestServer.Status(item === chosen),
                TestServer.Address(address?.let { ByteBuffer.wrap(it.address).order(ByteOrder.LITTLE_ENDIAN).int }, item.hostname),
                null
            )
        }

    /**
     * The chosen server's median round trip in ms.
     */
    val latency: Int?
        get() = chosen?.median?.let { Math.round(it) }
}
