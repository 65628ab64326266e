package sdk.core.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.config.VideoConfig;
import sdk.core.EventRecorder;
import sdk.data.core.common.api.task.video.VideoPlayerController;
import sdk.data.core.common.api.task.video.VideoStats;
import sdk.network.ConnectionChecker;
import sdk.network.ConnectivityWatcher;
import sdk.network.TelephonyMonitor;
import sdk.traffic.TrafficMonitor;
import video.test.progress.PlaybackProgressReporter;

/**
 * The legacy SDK's video player: plays a source through ExoPlayer, logs what happens, tells its
 * listener the states and progress, ends at the media's end, at the test length or at a timeout,
 * and then hands its stats to the controller, whose task keeps them.
 */
public abstract class VideoPlayer extends EventRecorder implements Player.EventListener {
    public final Context context;
    public final TelephonyMonitor telephonyMonitor;
    public final ConnectionChecker connectionChecker;
    public final int parserVersion;
    public final Handler telephonyHandler = new Handler(Looper.getMainLooper());
    /** Set once the playback has finished; a start clears it. */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public VideoConfig config = new VideoConfig();
    public VideoPlayerController controller;
    public PlayerListener listener;
    public String videoUrl;
    public String playerApi;
    public String currentUrl;
    public long testLength;
    public long startTime;
    public long initialisationStartTime;
    public long globalTimeout;
    public long initialisationTimeout;
    public long bufferingTimeout;
    public long seekingTimeout;
    /**
     * These three are written and read on different threads: the player's looper, the timeout
     * checks and the traffic thread.
     */
    public volatile boolean ready;
    public volatile long bufferingSince;
    public volatile long trafficBytes;
    public Thread progressThread;
    public HandlerThread countdownThread;
    public ConnectivityWatcher connectivityWatcher;
    public TrafficMonitor trafficMonitor;
    /**
     * release() nulls this from any thread, so every user copies it to a local once and checks for
     * null.
     */
    private volatile SimpleExoPlayer exoPlayer;
    /**
     * initialise() makes a new one, because after finishTest the previous object is the task's
     * stats.
     */
    private VideoStats stats = new VideoStats();

    /** Tells the listener the position every half second and ends the playback at the test length. */
    public final Runnable progressUpdater = () -> {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // Read once per pass, so a release() that nulls it mid-pass cannot cause a null
                // dereference.
                SimpleExoPlayer player = exoPlayer;
                PlayerListener listener = this.listener;
                if (player != null && listener != null) {
                    // For the progress reporter this is its one shared event, and it is
                    // overwritten on each pass.
                    PlayerEvent event = event();
                    event.position = player.getCurrentPosition();
                    event.bytes = player.getBytesLoaded();
                    listener.onProgress(event);
                }
                // Position is in ms, and a testLength of 0 or less means play to the media's end.
                if (player != null && testLength > 0 && player.getCurrentPosition() >= testLength) {
                    finishTest();
                    // release() interrupts progressThread, so when this loop runs on it the next
                    // sleep throws and the loop ends.
                    release();
                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread's owner can see it ended by interrupt.
            Thread.currentThread().interrupt();
        }
    };

    public VideoPlayer(Context context, TelephonyMonitor telephonyMonitor, ConnectionChecker connectionChecker, int parserVersion) {
        this.context = context;
        this.telephonyMonitor = telephonyMonitor;
        this.connectionChecker = connectionChecker;
        this.parserVersion = parserVersion;
    }

    /** The looper that the ExoPlayer reports on. */
    protected abstract Looper looper();

    /** Makes the ExoPlayer, with the controller's buffer durations logged as settings. */
    public void initialise() {
        // Fresh stats and flags for each playback; without the new stats, this playback would
        // write into the previous result.
        stats = new VideoStats();
        ready = false;
        bufferingSince = 0;
        // Needs at least four entries in ms, in the order logged below, or the reads throw; null
        // skips the logging.
        int[] buffers = controller == null ? null : controller.bufferDurations;
        if (buffers != null) {
            logSetting("MIN_BUFFER_MS", buffers[0]);
            logSetting("MAX_BUFFER_MS", buffers[1]);
            logSetting("BUFFER_FOR_PLAYBACK_MS", buffers[2]);
            logSetting("BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS", buffers[3]);
        }
        // Made on looper(), so this listener's callbacks arrive on that thread.
        exoPlayer = new SimpleExoPlayer(looper());
        exoPlayer.addListener(this);
    }

    public void play(VideoSource source) {
        // Must follow initialise(), because exoPlayer is null before it and after release().
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(Uri.parse(source.url));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Uses the uptime clock, the same one TimeoutRunnable compares against.
        long now = SystemClock.uptimeMillis();
        if (playbackState == Player.STATE_BUFFERING) {
            // Every entry into buffering counts, start-up included; buffering at 1,000 and ready
            // at 1,800 adds 800 ms to bufferingTime.
            stats.bufferingCount++;
            bufferingSince = now;
            logEvent("BUFFERING_START", null);
            notifyState(PlayerState.PLAYER_BUFFERING);
        } else if (playbackState == Player.STATE_READY) {
            if (bufferingSince != 0) {
                stats.bufferingTime += now - bufferingSince;
                bufferingSince = 0;
            }
            // Only the first READY sets startUpTime, so later stalls do not change it.
            if (!ready) {
                ready = true;
                stats.startUpTime = now - initialisationStartTime;
            }
            notifyState(PlayerState.PLAYER_READY);
        } else if (playbackState == Player.STATE_ENDED) {
            // Only reaching the media's end marks completed; timeouts, errors and the test length
            // leave it false.
            stats.completed = true;
            // finishTest comes before release so bytes and position are read while the player
            // still exists.
            finishTest();
            release();
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        logEvent("PLAYER_ERROR", new EventRecorder.Field[]{new EventRecorder.Field("message", error.getMessage())});
        // Same order as at the media's end: take the stats first, then free the player.
        finishTest();
        release();
    }

    /** Ends the playback for the reason given. */
    public void onTimeout(String reason) {
        // This may run after the playback has already ended; finishTest then does nothing, but the
        // reason is still logged and release runs again.
        logEvent(reason, null);
        finishTest();
        release();
    }

    /** Ends the playback once: its stats go to the controller and its listener hears it finished. */
    public void finishTest() {
        // Runs the rest only once, even when the media's end, the test length, a timeout and an
        // error come from different threads.
        if (!stopped.compareAndSet(false, true)) {
            return;
        }
        SimpleExoPlayer player = exoPlayer;
        if (player != null) {
            stats.bytes = player.getBytesLoaded();
            stats.playbackTime = player.getCurrentPosition();
        }
        stats.url = currentUrl;
        // The log is taken before FINISHED is added, so the stored log ends at the event before
        // it.
        stats.events = events.toString();
        logEvent("FINISHED", null);
        // The controller gets the stats before the listener hears PLAYER_FINISHED.
        if (controller != null) {
            controller.onFinished(stats);
        }
        notifyState(PlayerState.PLAYER_FINISHED);
    }

    /** Frees the ExoPlayer and stops the helper threads and monitors. */
    public void release() {
        SimpleExoPlayer player = exoPlayer;
        // The field is nulled before the old player is freed, so other threads stop picking it up
        // first.
        exoPlayer = null;
        if (player != null) {
            player.release();
        }
        if (progressThread != null) {
            progressThread.interrupt();
        }
        if (countdownThread != null) {
            // quit() discards anything still queued on that thread's looper.
            countdownThread.quit();
        }
        if (connectivityWatcher != null) {
            connectivityWatcher.stop();
        }
        if (trafficMonitor != null && trafficMonitor.thread != null) {
            trafficMonitor.thread.interrupt();
        }
    }

    private void notifyState(PlayerState state) {
        if (controller != null) {
            controller.onStateChanged(stats, state);
        }
        PlayerListener listener = this.listener;
        if (listener != null) {
            listener.onStateChanged(event(), state);
        }
    }

    /** The progress reporter's event, or a new one for another listener. */
    private PlayerEvent event() {
        // The reporter's event is reused, so fields set by earlier calls stay on it.
        return listener instanceof PlaybackProgressReporter ? ((PlaybackProgressReporter) listener).event : new PlayerEvent();
    }
}
