package app.tests

import app.jobs2.StateStore
import app.jobs2.TaskRepository
import app.network.sdk.core.model.CellEntry
import app.sdk.util.getHttpClient
import app.task.BaseTask
import app.task.TaskConfig
import app.task.TaskStatus
import app.tests.result.DownloadResult
import app.tests.result.LatencyResult
import app.tests.result.UploadResult
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * The DOWNLOAD_SPEED or UPLOAD_SPEED task: the config's number of threads each move data over
 * HTTP with the server of its list that the job's latency test chose, request after request,
 * until the configured duration (the foreground one for a periodic start) is over. The speed, in
 * kbit/s, is the bytes moved over the time taken; the trimmed speed leaves out the time to the
 * first byte. A transfer that moves nothing fails the task.
 */
class TransferTask(
    private val upload: Boolean,
    private val stateStore: StateStore,
    private val results: TaskRepository,
    config: TaskConfig
) : BaseTask(config) {

    private val moved = AtomicLong()
    /**
     * Written by the transfer threads under count's lock and read only after they are joined.
     */
    private var firstByte = 0L

    override fun getType(): String = if (upload) TaskType.UPLOAD_SPEED.name else TaskType.DOWNLOAD_SPEED.name

    override fun start2(id: Long, name: String, endpoint: String?, isPeriodic: Boolean) {
        super.start2(id, name, endpoint, isPeriodic)
        val settings = stateStore.getConfig()?.config?.speedtest
        val server = settings?.testSpec?.let { pick(if (upload) it.uploadServers else it.downloadServers, it.latencyServers, id) }
        if (settings == null || server == null) {
            onFailure(id, name)
            return
        }
        val duration = if (upload) {
            if (isPeriodic) settings.uploadDurationFg else settings.uploadDurationBg
        } else {
            if (isPeriodic) settings.downloadDurationFg else settings.downloadDurationBg
        }
        val threads = if (upload) settings.uploadThreads else settings.downloadThreads
        val timeout = (if (upload) settings.uploadTimeout else settings.downloadTimeout).toLong()
        val client = getHttpClient()!!.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build()
        // Resetting the total also re-arms firstByte, which count sets when the total leaves zero.
        moved.set(0)
        val start = now()
        val end = start + duration
        (1..threads).map { thread { transfer(client, server.endpoint, end) } }.forEach { it.join() }
        val time = now() - start
        val size = moved.get()
        // Zero also covers a thread count of 0 or below, where no thread runs.
        if (size == 0L) {
            onFailure(id, name)
            return
        }
        val tts = firstByte - start
        // Bytes times 8 per ms is kbit/s: 2,500,000 bytes in 2,000 ms gives 20,000,000 / 2,000 =
        // 10,000. The max keeps a run under 1 ms from dividing by zero.
        val speed = size * 8 / maxOf(time, 1)
        // Without the wait for the first byte: with 500 ms of it, the same run gives 20,000,000 /
        // 1,500 = 13,333.
        val trimmed = size * 8 / maxOf(time - tts, 1)
        val host = HttpUrl.parse(server.endpoint)?.host()
        val result = if (upload) {
            UploadResult(id, id, name, type, endpoint, System.currentTimeMillis(), tts, speed, trimmed, size, time, null, null,
                hostAddress(host), host, threads, null, null, null, null, null, null)
        } else {
            DownloadResult(id, id, name, type, endpoint, System.currentTimeMillis(), tts, speed, trimmed, size, time, null, null,
                null, hostAddress(host), host, threads, null, null)
        }
        state = TaskStatus.FINISHED
        listener3?.onTaskFinished(type, result)
    }

    /**
     * The entry of [servers] for the server that the latest latency result of job [id] chose: the
     * one with its id, else its name; the first entry when none matches.
     */
    private fun pick(servers: List<CellEntry>, latencyServers: List<CellEntry>, id: Long): CellEntry? {
        val chosen = results.getAll().filterIsInstance<LatencyResult>().filter { it.taskId == id }
            .maxByOrNull { it.timestamp }?.chosen
        val entry = latencyServers.find { it.endpoint == chosen?.endpointUrl }
        // By id through the latency entry with the chosen endpoint, else by name, else the first
        // entry; an empty list gives null and the task fails.
        return servers.find { it.id == entry?.id } ?: servers.find { it.name == chosen?.endpointName } ?: servers.firstOrNull()
    }

    /**
     * Moves data with one server until the end; a failed request ends this thread's share.
     */
    private fun transfer(client: OkHttpClient, url: String, end: Long) {
        val buffer = ByteArray(CHUNK)
        try {
            // The end is checked before each request and inside each transfer, so no new request
            // starts after it.
            while (now() < end) {
                val request = Request.Builder().url(url)
                if (upload) request.post(body(buffer, end))
                client.newCall(request.build()).execute().use { response ->
                    if (!response.isSuccessful) return
                    if (!upload) {
                        val input = response.body()!!.byteStream()
                        while (now() < end) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            count(read.toLong())
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // What was moved before the failure counts.
        } catch (e: IllegalArgumentException) {
            // A server address that is no URL moves nothing.
        }
    }

    private fun body(buffer: ByteArray, end: Long) = object : RequestBody() {
        override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

        override fun writeTo(sink: BufferedSink) {
            while (now() < end) {
                sink.write(buffer)
                count(buffer.size.toLong())
            }
        }
    }

    @Synchronized
    private fun count(bytes: Long) {
        // Only the call that takes the total off zero sets firstByte, so it marks the first bytes
        // of any thread.
        if (moved.getAndAdd(bytes) == 0L) firstByte = now()
    }

    private companion object {
        const val CHUNK = 64 * 1024
    }
}
