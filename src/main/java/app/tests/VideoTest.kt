/*
 * Runs one video streaming test and reports it to listener3. start2 picks a config item by weight,
 * works out the platform from the item's name, builds a player and an optional platform loader,
 * resolves the resource, starts playback and then blocks on a one-count latch. The private
 * listener copies the player's ResultEvent into result and releases the latch; stop also releases
 * it. After the wait, reportResult turns result into a full event, or marks the task as an error
 * when no result arrived. The reported flag is shared by both paths that report.
 */
package app.tests

import android.text.TextUtils
import app.core.CrashReporterHolder
import app.core.videotest.VideoTestInfo
import app.core.player.video.CustomEvent
import app.core.player.video.EventReporter
import app.core.player.video.ExoVideoPlayer
import app.core.player.video.HttpVideoPlayer
import app.core.player.video.PlayerEventListener
import app.core.player.video.ResourceLoader
import app.core.player.video.ResultEvent
import app.core.player.video.VideoPlayer
import app.core.player.video.VideoResource
import app.core.player.video.VideoResult
import app.core.player.video.facebook.FacebookResourceLoader
import app.core.player.video.youtube.DefaultQualityStrategy
import app.core.player.video.youtube.HighQualityStrategy
import app.core.player.video.youtube.YouTubeResourceLoader
import app.jobs.JobContext
import app.jobs.playback.VideoPlayback
import app.jobs2.TimestampFormat
import app.network.sdk.core.model.VideoConfig
import app.remote.TestType
import app.task.BaseTask
import app.task.ResourceObserver
import app.task.TaskConfig
import app.task.TaskStatus
import app.tests.result.VideoEvents
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * config may be null, in which case start2 only marks the task as failed before any player is
 * built.
 */
class VideoTest(var config: VideoConfig?, val environment: JobContext, val reporter: EventReporter, val clock: TimestampFormat, input: TaskConfig) : BaseTask(input),
        VideoPlayer.PlayerCallback {

    override fun getType(): String = TaskType.VIDEO.name
    /**
     * Counted down by onFinished, onResult or stop, and awaited in start2, so the thread that
     * calls start2 stays blocked until playback ends or the task is stopped. Extra countDowns on a
     * latch already at zero have no effect.
     */
    val latch: CountDownLatch = CountDownLatch(1)
    /**
     * Set in start2. It stays null when start2 returns early, so stop and the listener reach the
     * player only through safe calls.
     */
    var playback: VideoPlayback? = null
    /**
     * Filled only by the listener's onResult. If it is still null when reportResult runs, the task
     * goes to failNoConnection instead of sending a full event.
     */
    var result: VideoResult? = null
    private val reported = AtomicBoolean(false)
    

    override fun start2(timestamp: Long, taskName: String, extra: String?, isPeriodic: Boolean) {
        super.start2(timestamp, taskName, extra, isPeriodic)
        // The results carry the job's id, as the other tasks' do.
        id = timestamp

        // The property is a var, so a local copy is needed for the null check to smart-cast.
        val config = config
        if (config == null) {
            failNoConnection(timestamp, taskName)
            return
        }

        val items = config.tests

        // The source carries the connection state and network name at start, and it is handed to
        // whichever player is built below.
        val source = environment.repository.createSource(environment.isConnected,
                environment.networkName)

        val player: VideoPlayer = if (config.useExoplayerThreading) {
            ExoVideoPlayer(environment.context, source, environment.dataSource, config.youtubeParserVersion)
        } else {
            HttpVideoPlayer(environment.context, source, environment.dataSource, config.youtubeParserVersion)
        }

        // Pick a config item at random, weighted by each item's share of the weights' total
        val total = items.sumOf { it.weight }
        // A total of zero or less leaves nothing to draw from, and nextInt throws on a bound that
        // is not positive.
        if (total <= 0) {
            onFailure(timestamp, taskName)
            return
        }
        val random = Random()
        // Draws a value from 1 to the total. Item i wins when it falls in (sum before i, sum before i +
        // weight]. With weights 30 and 70, a draw of 1..30 picks item 0 and 31..100 picks item 1.
        val randomNumber = random.nextInt(total) + 1
        var sum = 0
        var selected = -1
        for (i in items.indices) {
            val item = items[i]
            val weight = item.weight
            // n is the upper end of item i's range. sum is its exclusive lower end.
            val n = sum + weight
            if (randomNumber > sum && randomNumber <= n) {
                selected = i
                break
            }
            sum += weight
        }

        // The loop above always matches, as the draw is at most the weights' total.
        val videoConfigItem = items[selected]
        // The item supplies weight, name, resource and quality, and the test length comes from the
        // whole config.
        val videoTestConfig = VideoTestInfo(
                videoConfigItem.weight,
                videoConfigItem.name,
                videoConfigItem.resource,
                videoConfigItem.quality,
                config.testLength)


        // The platform is the second dash-separated part of the item name, matched
        // case-insensitively. For example, a name like "clip-youtube-hd" gives YOUTUBE, while a
        // name with no dash or an unlisted part gives UNKNOWN. The !! throws if the item has no
        // name.
        val split = videoConfigItem.name!!.split("-")
        val platform = if (split.size >= 2) (when (split[1].uppercase(Locale.getDefault())) {
            "YOUTUBE" -> "YOUTUBE"
            "FACEBOOK" -> "FACEBOOK"
            "OPENSIGNAL" -> "OPENSIGNAL"
            "NETFLIX" -> "NETFLIX"
            else -> "UNKNOWN"
        }) else "UNKNOWN"

        // Only two platforms get a page pattern. For the rest it stays null, and playback then
        // uses the resource string directly as the URL.
        var urlPattern: String? = null
        when (platform) {
            "YOUTUBE" -> {
                urlPattern = "https://www.youtube.com/get_video_info?video_id=%s"
            }
            "FACEBOOK" -> {
                urlPattern = "https://www.facebook.com/facebook/videos/%s"
            }
        }


        val sc = environment.scheduler
        // A loader exists only for the two platforms with a pattern. For YouTube, parser version 3
        // selects the high-quality strategy and any other version selects the default one.
        val resourceLoader: ResourceLoader? = when (platform) {
            "YOUTUBE" -> YouTubeResourceLoader(sc.connectionMonitor,
                    sc.fetcher,
                    videoTestConfig.name,
                    if (config.youtubeParserVersion == 3) HighQualityStrategy() else DefaultQualityStrategy())
            "FACEBOOK" -> FacebookResourceLoader(sc.connectionMonitor, sc.fetcher, videoTestConfig.name)
            else -> null
        }

        // Playback ends after the config's test length.
        player.testLength = videoTestConfig.testLength
        player.testInfo = videoTestConfig
        // Buffer durations in ExoPlayer's order: minimum, maximum, for playback, after a rebuffer.
        player.bufferDurationsMs = intArrayOf(config.minBufferMs, config.maxBufferMs, config.bufferForPlaybackMs, config.bufferForPlaybackAfterRebufferMs)
        player.platform = platform
        player.apiName = "EXO-PLAYER-API"
        playback = VideoPlayback(player, platform, videoTestConfig.resource, urlPattern, resourceLoader, config.testLength)

        val playback = playback
        // Only the HTTP player is given this task as its owner.
        if (player is HttpVideoPlayer) {
            player.owner = this
        }

        playback?.run {

            val videoResource: VideoResource
            // With no loader or no pattern, the resource string is used as is. Otherwise the
            // resource id is put into the pattern, that page is fetched, and the loader parses the
            // fetched content. An empty resource or a lost connection passes an empty string to
            // parse instead of fetching.
            if (loader == null || urlPattern == null) {
                videoResource = VideoResource(resourceUrl)
            } else {

                val url: String? = when {
                    !TextUtils.isEmpty(resourceUrl) -> when {
                        !loader.monitor.isConnected() -> ""
                        else -> {
                            // The single %s in the pattern is replaced by the resource id.
                            val url = String.format(urlPattern!!, resourceUrl)
                            val headers = HashMap<String, String>()
                            headers["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36 Edge/12.0"
                            loader.fetcher.cancel()
                            loader.fetcher.getContent(url, headers)
                        }
                    }

                    else -> ""
                }

                videoResource = loader.parse(url)
            }

            // The observer registered for VIDEO, if it is a ResourceObserver, is told the resolved
            // resource and the current progress before playback starts.
            val pResource = CrashReporterHolder.observerRegistry().observers[TestType.VIDEO]
            (pResource as? ResourceObserver)?.run {
                onProgress(videoResource.resource, progressMs)
            }

            // The listener is attached, and stopped is reset, before the checks below. This way
            // even the early-exit events are reported through this task.
            player.playerListener = listener
            player.stopped.set(false)
            // For an invalid resource, and below for a lost connection, the player reports the
            // reason as an event and is released without starting. The run block ends, and start2
            // still goes on to wait on the latch.
            if (!videoResource.isValid) {
                player.reportEvent("EMPTY_URL", null)
                player.cancelTimers()
                player.release()
                return@run
            }

            if (!player.connectionMonitor.isConnected()) {
                player.reportEvent("NO_CONNECTION", null)
                player.cancelTimers()
                player.release()
                return@run
            }

            player.start(videoResource)
        }

        // Returns only after onFinished, onResult or stop has counted the latch down.
        latch.await()

        // The state is set to FINISHED before reporting. If no result arrived, reportResult calls
        // failNoConnection, which leaves the state as ERROR.
        this@VideoTest.timestamp = timestamp
        this@VideoTest.taskName = taskName
        state = TaskStatus.FINISHED
        reportResult()
    }

    /**
     * Tells listener3 the task started with "no_connection", records the timestamp and name, and
     * sets ERROR. No result event is sent on this path.
     */
    fun failNoConnection(timestamp: Long, taskName: String) {
        listener3?.onTaskStartedWith(type, "no_connection")
        this.timestamp = timestamp
        this.taskName = taskName
        state = TaskStatus.ERROR
    }


    /**
     * Only onReady, onFinished, onResult and onProgress act. Every other callback is ignored.
     */
    private val listener: PlayerEventListener = object : PlayerEventListener {

        override fun onCustomEvent(event: CustomEvent) {
        }

        override fun onReady() {
            playback?.run {
                // Reaching ready completes the player's start-up.
                player?.onComplete()
            }
        }

        override fun onPlaybackStarted() {
        }

        override fun onStatus(status: String) {
        }

        override fun onBufferingStarted() {
        }

        override fun onBufferingEnded() {
        }

        override fun onSeekStarted() {
        }

        override fun onSeekEnded() {
        }

        // This releases the latch without setting result. If onResult never ran, the report then
        // falls back to failNoConnection.
        override fun onFinished() {
            latch.countDown()
        }

        // Most fields are copied one to one. The traffic breakdown is copied only when the event
        // has one; otherwise those fields keep VideoResult's defaults. The latch is released only
        // after result is set, so the waiting start2 sees it.
        override fun onResult(result: ResultEvent) {
            this@VideoTest.result = VideoResult().apply {
                this.duration = result.duration
                this.startedAt = result.startedAt
                this.bufferingTime = result.bufferingTime
                this.events = result.events
                this.trafficEvents = result.trafficEvents
                this.bufferingUpdatesEvents = result.bufferingUpdates
                this.completed = result.completed
                this.playbackTime = result.playbackTime
                this.bufferingCount = result.bufferingCount
                this.stallTime = result.stallTime
                this.stallCount = result.stallCount
                this.platform = result.platform
                this.resource = result.resource
                this.`interface` = result.networkInterface
                this.ip = result.ip
                this.host = result.host
                this.bytesDownloaded = result.bytesDownloaded
                this.elapsedTime = result.elapsedTime
                this.mime = result.mime
                this.videoHeight = result.videoHeight
                this.videoWidth = result.videoWidth
                this.codec = result.codec
                this.bitrate = result.bitrate
                this.frameRate = result.frameRate
                val traffic = result.traffic
                if (traffic != null) {
                    this.trafficTotal = traffic.total
                    this.trafficHttp = traffic.http
                    this.trafficTcp = traffic.tcp
                    this.trafficDns = traffic.dns
                    this.trafficIp = traffic.ip
                    this.trafficUdp = traffic.udp
                }
                this.bufferingEvents = result.bufferingEvents
                this.totalBytes = result.totalBytes
                this.isRetry = result.isRetry
                this.requestedQuality = result.requestedQuality
            }

            latch.countDown()
        }

        override fun onProgress(progress: Long) {

            // отчет о текущем времени проигрывания
            listener3?.run {
                // Each update is sent as a progress event carrying the current time, the player's
                // progress and playback's progressMs, or 0 if playback is null.
                onTaskStoppedWithResult(type,
                        VideoEvents.ProgressEvent(id,
                                timestamp, name, TaskType.VIDEO.name, extra,
                                System.currentTimeMillis(),
                                progress, playback?.progressMs ?: 0L))
            }
        }
    }


    private fun reportResult() {
        // stop() and the end of start2() both report; the first one sends.
        if (!reported.compareAndSet(false, true)) {
            return
        }

        playback?.run {
            player?.playerListener = null
        }


        val item = this@VideoTest.result
        // A missing result ends the task as an error and sends no event. Note that this path uses
        // name, where start2 passes taskName.
        when (item) {
            null -> failNoConnection(timestamp, name)
            else -> with(item) {

                // Values in their own positions go unnamed; the rest are named by the field they fill.
                val event = VideoEvents.FullEvent(
                        id, timestamp, name, TaskType.VIDEO.name, extra,
                        System.currentTimeMillis(),
                        startedAt,
                        timeToFirstFrame = startedAt,
                        bufferingTime = bufferingTime,
                        bufferingCounter = bufferingCount,
                        seekingTime = stallTime,
                        seekingCounter = stallCount,
                        events,
                        trafficEvents,
                        platform,
                        `interface`,
                        resource,
                        duration,
                        networkChanged = false,
                        requestedQuality,
                        isRetry,
                        host,
                        ip,
                        testDuration = elapsedTime,
                        bitrate = bitrate,
                        mime,
                        videoHeight,
                        videoWidth,
                        codec,
                        profile = null,
                        level = null,
                        initialBufferTime = null,
                        stallingRatio = null,
                        videoPlayDuration = playbackTime,
                        videoResolution = null,
                        videoCode = null,
                        videoCodeProfile = null,
                        bufferingUpdates = bufferingUpdatesEvents,
                        timeoutReason = null,
                        requestedVideoLength = playback?.progressMs,
                        bytes = bytesDownloaded)
                // In the mapping above, timeToFirstFrame comes from startedAt, the seeking fields
                // come from the stall values, testDuration comes from elapsedTime, and
                // requestedVideoLength comes from playback's progressMs. The fields set to null
                // have no source here.
                listener3?.onTaskFinished(type, event)
            }
        }


    }

    /**
     * The player is paused and the report is sent before super.stop. The final countDown wakes a
     * start2 blocked on the latch, whose own reportResult call then returns at once because
     * reported is already set.
     */
    override fun stop(timestamp: Long, taskName: String) {
        playback?.player?.pause()
        reportResult()
        super.stop(timestamp, taskName)
        latch.countDown()
    }

    override fun attachPlayer(player: SimpleExoPlayer) {
        (playback?.player as? HttpVideoPlayer)?.let {

        }
    }
}
