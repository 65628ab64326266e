package app.core.player.video

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import app.core.videotest.VideoTestInfo
import app.jobs2.Named
import app.sdk.storage.ConnectionMonitor
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Plays one video resource through ExoPlayer and tells its listener what it sees: buffering,
 * ready, progress each half second and, when the media ended or the test length passed, the
 * result; a player that fails or is released before its end tells onFinished without a result.
 * The source gives the public IP that the result carries.
 */
abstract class VideoPlayer(
    @JvmField val context: Context,
    @JvmField val source: Named,
    @JvmField val connectionMonitor: ConnectionMonitor,
    @JvmField val qualityLevel: Int
) : Player.EventListener {

    /**
     * Told of the ExoPlayer a player makes.
     */
    interface PlayerCallback {
        fun attachPlayer(player: SimpleExoPlayer)
    }

    /** Milliseconds of playback after which the test ends; 0 or less plays to the end. */
    var testLength = 0L
    var testInfo: VideoTestInfo? = null
    /** Minimum and maximum buffer, buffer for playback and after a rebuffer, in milliseconds. */
    var bufferDurationsMs = IntArray(4)
    var platform: String? = null
    var apiName: String? = null
    @Volatile
    var playerListener: PlayerEventListener? = null
    /** Set once the player finished or was released; start clears it. */
    val stopped = AtomicBoolean(false)

    private val events = EventReporter()
    @Volatile
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Null before start and after cancelTimers; each start makes a fresh single-thread executor.
     */
    private var timers: ScheduledExecutorService? = null
    private var resource: String? = null
    private var ip: String? = null
    private var startTime = 0L
    private var startupTime = 0L
    private var ready = false
    private var bufferingCount = 0
    private var bufferingTime = 0L
    /**
     * 0 means no buffering is under way; a READY after BUFFERING adds the span to bufferingTime.
     */
    private var bufferingSince = 0L

    /** The looper that the ExoPlayer reports on. */
    abstract fun looper(): Looper

    /** Called with the ExoPlayer once it is made, before it loads. */
    open fun onPlayerCreated(player: SimpleExoPlayer) {}

    fun start(videoResource: VideoResource) {
        resource = videoResource.resource
        ip = source.name
        // From the monotonic clock, so startupTime and elapsedTime are measured against this
        // moment.
        startTime = now()
        reportEvent("START", resource)
        // The timers are set before the player loads: an end or error it reports at once stops them.
        val timers = Executors.newSingleThreadScheduledExecutor()
        this.timers = timers
        // Ticks start half a second in and run on the timer thread; until the ExoPlayer is set
        // they report nothing.
        timers.scheduleAtFixedRate({ exoPlayer?.let { playerListener?.onProgress(it.currentPosition) } }, 500, 500, TimeUnit.MILLISECONDS)
        if (testLength > 0) {
            // With a length of 0 or less no stop is scheduled, and the run ends only at the
            // media's end, an error, pause or release.
            timers.schedule({ finish(false) }, testLength, TimeUnit.MILLISECONDS)
        }
        val player = SimpleExoPlayer(looper())
        exoPlayer = player
        player.addListener(this)
        // Called before prepare, so the callback sees the player before anything loads.
        onPlayerCreated(player)
        player.setPlayWhenReady(true)
        player.prepare(Uri.parse(resource))
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val listener = playerListener
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Every entry into BUFFERING counts, the first load included.
                bufferingCount++
                bufferingSince = now()
                reportEvent("BUFFERING_START", null)
                listener?.onBufferingStarted()
            }
            Player.STATE_READY -> {
                // Only a READY that follows BUFFERING closes a span: buffering from 1000 ms to
                // 1300 ms adds 300. A repeated READY adds nothing.
                if (bufferingSince != 0L) {
                    bufferingTime += now() - bufferingSince
                    bufferingSince = 0
                    reportEvent("BUFFERING_END", null)
                    listener?.onBufferingEnded()
                }
                // ready is never reset, so onReady and onPlaybackStarted fire once per player
                // object.
                if (!ready) {
                    ready = true
                    listener?.onReady()
                    listener?.onPlaybackStarted()
                }
            }
            Player.STATE_ENDED -> finish(true)
        }
    }

    override fun onPlayerError(error: Exception) {
        reportEvent("PLAYER_ERROR", error.message)
        cancelTimers()
        // An error gives no result: stopped is still unset here, so release tells onFinished.
        release()
    }

    /** Marks the start-up as complete: the time from start to now is the start-up time. */
    fun onComplete() {
        // Stays 0 in the result when onComplete was never called.
        startupTime = now() - startTime
        reportEvent("STARTED", startupTime)
    }

    /** Ends playback where it is and reports the result so far. */
    fun pause() {
        // Reported as not completed, with the position reached so far.
        finish(false)
    }

    fun reportEvent(name: String, value: Any?) {
        val event = CustomEvent(name, value)
        events.report(event)
        playerListener?.onCustomEvent(event)
    }

    fun cancelTimers() {
        timers?.shutdownNow()
        timers = null
    }

    /**
     * Frees the ExoPlayer. A player released before its end tells its listener it finished
     * without a result.
     */
    fun release() {
        exoPlayer?.release()
        exoPlayer = null
        // Only the first of finish and release passes this, so onFinished never follows a result.
        if (stopped.compareAndSet(false, true)) {
            playerListener?.onFinished()
        }
    }

    private fun finish(completed: Boolean) {
        // Nothing to report before start or after release.
        val player = exoPlayer ?: return
        // The test-length timer thread, STATE_ENDED and pause can all get here; only the first
        // reports.
        if (!stopped.compareAndSet(false, true)) {
            return
        }
        cancelTimers()
        // Read before release, which drops the player.
        val position = player.currentPosition
        reportEvent(if (completed) "ENDED" else "STOPPED", position)
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // Position fills both duration and playbackTime, bytes loaded fills both byte fields, and
        // stall figures are always 0 here.
        val result = ResultEvent(
            duration = position, startedAt = startupTime, bufferingTime = bufferingTime, bufferingCount = bufferingCount,
            playbackTime = position, stallTime = 0, stallCount = 0, events = events.toString(), trafficEvents = null,
            bufferingUpdates = null, bufferingEvents = null, completed = completed, platform = platform, resource = resource,
            networkInterface = network?.typeName, ip = ip, host = Uri.parse(resource).host,
            bytesDownloaded = player.bytesLoaded, totalBytes = player.bytesLoaded, elapsedTime = now() - startTime,
            mime = null, videoHeight = null, videoWidth = null, codec = null, bitrate = null, frameRate = null,
            traffic = null, isRetry = false, requestedQuality = testInfo?.quality
        )
        // Released before onResult; stopped is already set, so release tells no onFinished.
        release()
        playerListener?.onResult(result)
    }

    /**
     * 2_500_000_000 ns gives 2500 ms; wall-clock changes do not skew the measured times.
     */
    private fun now(): Long = System.nanoTime() / 1_000_000
}
