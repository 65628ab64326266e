package app.tests

import app.jobs2.StateStore
import app.task.BaseTask
import app.task.TaskConfig
import app.task.TaskStatus
import app.tests.result.UdpResult
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * The UDP task: the first test of the config's udp section sends its number of packets, each of
 * its payload length, from its local port to its server (the url's host) and remote port, spaced
 * so that payload and header go at its target rate. Each packet starts with its sequence number
 * and the echo factor, the times the server is asked to send it back. Echoes are taken until all
 * have come or a second after the last send. The result gives the send and receive times in ms
 * from the first send and the echo factor seen: echoes received per packet sent.
 */
class UdpTask(private val stateStore: StateStore, config: TaskConfig) : BaseTask(config) {

    override fun getType(): String = TaskType.UDP.name

    /**
     * Calls the base start first; the failure and finish paths below report through the same state
     * and listener3 that it sets up.
     */
    override fun start2(id: Long, name: String, endpoint: String?, isPeriodic: Boolean) {
        super.start2(id, name, endpoint, isPeriodic)
        val spec = stateStore.getConfig()?.config?.udp?.tests?.firstOrNull()
        if (spec == null) {
            // Without a udp test in the stored config nothing is sent and the task ends with its
            // failure.
            onFailure(id, name)
            return
        }
        val sent = ArrayList<Long>()
        val received = ArrayList<Long>()
        try {
            DatagramSocket(spec.localPort).use { socket ->
                val server = InetAddress.getByName(spec.url)
                // The ms between sends, from payload plus header bits over the rate in kbps. For
                // example, (1000 + 28) bytes * 8 / 1000 kbps = 8 ms, rounded down. A rate of 0 or
                // less counts as 1.
                val gap = (spec.payloadLengthBytes + spec.packetHeaderSizeBytes) * 8L / maxOf(spec.targetSendRateKbps, 1)
                val start = now()
                val sender = thread {
                    // At least 8 bytes, so the sequence number and echo factor (two ints) always
                    // fit.
                    val payload = ByteArray(maxOf(spec.payloadLengthBytes, 8))
                    try {
                        for (sequence in 0 until spec.numberPacketsToSend) {
                            ByteBuffer.wrap(payload).putInt(sequence).putInt(spec.echoFactor)
                            socket.send(DatagramPacket(payload, payload.size, server, spec.remotePort))
                            // The sender thread writes this list, so it is locked here.
                            synchronized(sent) { sent.add(now() - start) }
                            Thread.sleep(gap)
                        }
                    } catch (e: IOException) {
                        // The packets sent before the failure count.
                    }
                }
                // All echoes the server is asked for: for example, 100 packets at echo factor 2 is
                // 200.
                val expected = spec.numberPacketsToSend * spec.echoFactor
                val buffer = ByteArray(maxOf(spec.payloadLengthBytes, 8))
                var lastSend = Long.MAX_VALUE
                while (received.size < expected) {
                    // The one-second deadline starts only once the sender thread has ended.
                    if (!sender.isAlive && lastSend == Long.MAX_VALUE) lastSend = now()
                    val wait = lastSend + 1000 - now()
                    if (wait <= 0) break
                    // At most 100 ms per receive, so the loop soon looks again at the sender and
                    // the deadline.
                    socket.soTimeout = minOf(wait, 100L).toInt()
                    try {
                        socket.receive(DatagramPacket(buffer, buffer.size))
                        received.add(now() - start)
                    } catch (e: SocketTimeoutException) {
                        // Looks again at the time left.
                    }
                }
                // Waits for the sender before the socket closes and before sent is read.
                sender.join()
            }
        } catch (e: IOException) {
            // An open, lookup or receive failure ends the task with its failure, and nothing is
            // reported.
            onFailure(id, name)
            return
        }
        state = TaskStatus.FINISHED
        listener3?.onTaskFinished(
            type, UdpResult(
                id, id, name, type, endpoint, System.currentTimeMillis(),
                if (sent.isEmpty()) 0.0 else received.size.toDouble() / sent.size, null, spec.url, hostAddress(spec.url),
                false, sent.size, spec.payloadLengthBytes, received.joinToString(","), sent.joinToString(","),
                spec.targetSendRateKbps, spec.testName
            )
        )
    }
}
