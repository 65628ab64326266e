package app.tests

import app.jobs2.StateStore
import app.network.sdk.core.model.CellEntry
import app.network.sdk.core.model.Measurement
import app.sdk.util.getHttpClient
import app.task.BaseTask
import app.task.TaskConfig
import app.task.TaskStatus
import app.tests.result.LatencyResult
import app.tests.result.PendingItem
import okhttp3.HttpUrl
import okhttp3.Request
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The LATENCY task: HTTP round trips to each of the config's latency servers, its ping count of
 * them, each within its ping timeout, spaced by its wait and all within its longest duration. The
 * result has one item per server; the task fails when no server answers.
 */
class LatencyTask(private val stateStore: StateStore, config: TaskConfig) : BaseTask(config) {

    override fun getType(): String = TaskType.LATENCY.name

    override fun start2(id: Long, name: String, endpoint: String?, isPeriodic: Boolean) {
        super.start2(id, name, endpoint, isPeriodic)
        val settings = stateStore.getConfig()?.config?.speedtest
        // The !! holds: with settings null the list is empty, so measure is never called.
        val items = settings?.testSpec?.latencyServers.orEmpty().map { measure(it, settings!!) }
        // A null median means a server gave no successful round trip; one answering server keeps
        // the task from failing.
        if (items.none { it.median != null }) {
            onFailure(id, name)
            return
        }
        state = TaskStatus.FINISHED
        listener3?.onTaskFinished(type, LatencyResult(id, id, name, type, endpoint, System.currentTimeMillis(), null, null, items))
    }

    private fun measure(server: CellEntry, settings: Measurement): PendingItem {
        val client = getHttpClient()!!.newBuilder().callTimeout(settings.pingTimeout.toLong(), TimeUnit.MILLISECONDS).build()
        val end = now() + settings.pingMaxDuration
        val times = ArrayList<Int>()
        for (i in 0 until settings.numPings) {
            // The wait comes before every ping but the first and counts toward the longest
            // duration.
            if (i > 0) Thread.sleep(settings.pingWaitTime)
            if (now() > end) break
            val start = now()
            try {
                client.newCall(Request.Builder().url(server.endpoint).build()).execute().use {
                    if (it.isSuccessful) times.add((now() - start).toInt())
                }
            } catch (e: IOException) {
                // An unanswered ping counts as a failure.
            } catch (e: IllegalArgumentException) {
                // A bad URL fails every ping alike, so the loop stops at once.
                break
            }
        }
        // Median of the sorted times: 10, 20, 30, 40 gives (20 + 30) / 2 = 25; with an odd count
        // both indexes hit the middle. The last value is the share answered: 3 of 5 gives 0.6.
        val sorted = times.sorted()
        val host = HttpUrl.parse(server.endpoint)?.host()
        return PendingItem(
            server.name, server.endpoint, host, if (times.isEmpty()) null else times.average().toFloat(),
            if (times.isEmpty()) null else (sorted[(sorted.size - 1) / 2] + sorted[sorted.size / 2]) / 2f,
            sorted.firstOrNull(), sorted.lastOrNull(), times.size, times.joinToString(","), hostAddress(host),
            times.size.toFloat() / settings.numPings, null
        )
    }
}

/**
 * A monotonic clock in ms, which the tasks time with.
 */
internal fun now(): Long = System.nanoTime() / 1_000_000

/**
 * The address that a host name resolves to, null when it does not.
 */
internal fun hostAddress(host: String?): String? = try {
    host?.let { InetAddress.getByName(it).hostAddress }
} catch (e: IOException) {
    null
}
