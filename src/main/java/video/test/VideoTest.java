/*
 * Base class for video playback tests. The constructor picks a telephony monitor and a player type
 * from settings. perform resolves the test length and starts playback only when the test is not
 * already running. startPlayback either ends at once with an EMPTY_URL or NO_CONNECTION event, or
 * it first sets up a progress thread, a countdown thread with timeout runnables, and connectivity,
 * telephony and traffic monitors, and only then calls play. Subclasses supply the URL through
 * getVideoUrl.
 */
package video.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.core.Environment;
import app.core.TelephonyProvider;
import app.permission.PermissionManager;
import app.settings.Settings2;
import app.settings.SettingsRegistry;
import app.sdk.util.AppContext;
import app.traffic.TrafficStatsSource;
import sdk.config.VideoConfig;
import sdk.core.EventRecorder;
import sdk.core.video.ConnectionListener;
import sdk.core.video.ExoVideoPlayer;
import sdk.core.video.GlobalTimeoutRunnable;
import sdk.core.video.MediaVideoPlayer;
import sdk.core.video.PlayerEvent;
import sdk.core.video.PlayerListener;
import sdk.core.video.PlayerState;
import sdk.core.video.TelephonyListener;
import sdk.core.video.TimeoutRunnable;
import sdk.core.video.TrafficListener;
import sdk.core.video.VideoPlayer;
import sdk.core.video.VideoSource;
import sdk.network.ConnectionChecker;
import sdk.network.ConnectivityWatcher;
import sdk.network.DefaultTelephonyMonitor;
import sdk.network.DeviceInfoProvider;
import sdk.network.SubscriptionTelephonyMonitor;
import sdk.network.TelephonyMonitor;
import sdk.traffic.TrafficMonitor;
import sdk.traffic.TrafficMonitorRunnable;
import video.test.progress.PlaybackProgressReporter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class VideoTest extends BaseTestRunner {
    /**
     * Filled in perform from the instruction's duration, or from config when that is -1, and
     * copied to the player.
     */
    public long testLength;

    public VideoTest() {
        Context ctx = AppContext.getAppContext();
        DeviceInfoProvider tp = Environment.deviceInfo;

        Settings2 settings = SettingsRegistry.getInstance().settings;

        TelephonyMonitor telephonyManager;

        TelephonyManager tm = ((TelephonyProvider) tp).getTelephonyManager(ctx);
        // When settings ask for a subscription, the monitor is tied to the configured
        // subscription; otherwise it watches the default TelephonyManager.
        if (settings.useSubscription()) {
            telephonyManager = new SubscriptionTelephonyMonitor(tm, settings.getSubscription());
        } else {
            telephonyManager = new DefaultTelephonyMonitor(tm);
        }

        ConnectionChecker provider = new ConnectionChecker(
                PermissionManager.InstanceHolder.INSTANCE,
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));

        // With the flag absent, the default false selects MediaVideoPlayer.
        boolean exoplayer = settings.config.getBoolean("use_exoplayer_threading", false);

        JSONObject json = settings.config.json;
        // JSONObject.getInt throws when the key is missing or not numeric, so 3 is used in those
        // cases.
        int parserVersion = 3;
        try {
            parserVersion = json.getInt("youtube_parser_version");
        } catch (Exception e) {
        }

        if (exoplayer) {
            this.player = new ExoVideoPlayer(ctx, telephonyManager, provider, parserVersion);
        } else {
            this.player = new MediaVideoPlayer(ctx, telephonyManager, provider, parserVersion);
        }
    }

    public final long resolveTestLength(StartTestInstruction instruction) {
        long length = instruction.parameters.duration;

        // -1 means no duration was given. For example, -1 with test_length 15000 in config gives
        // 15000, and -1 with no test_length gives 10000. Any other value, including 0, is returned
        // unchanged.
        if (length == -1L) {
            return getDefaultTestLength();
        }

        return length;
    }

    public final int getDefaultTestLength() {
        JSONObject json = SettingsRegistry.getInstance().settings.config.json;
        // Used when test_length is missing or not numeric.
        int length = 10000;
        try {
            length = json.getInt("test_length");
        } catch (Exception e) {
        }
        return length;
    }

    public abstract String getVideoUrl();

    @Override
    public void perform(TestInstruction inst) {
        super.perform(inst);

        // The length is resolved only for a run that has not started. The instruction must then be
        // a StartTestInstruction, or the cast throws.
        if (!running.get()) {
            this.testLength = resolveTestLength((StartTestInstruction) inst);

            player.testLength = this.testLength;
        }

        // A second perform while running returns here, so playback is never started twice.
        if (running.get()) {
            return;
        }

        running.set(true);

        String videoUrl = getVideoUrl();

        player.videoUrl = videoUrl;
        player.playerApi = "EXO-PLAYER-API";

        VideoConfig b = player.config;

        // With no config both the source URL and the video id are empty. The test's own URL is
        // played, the config's only when it has none; an empty source then takes the EMPTY_URL path
        // in startPlayback.
        String sourceUrl = b == null ? "" : b.url;
        String videoId = b != null ? b.videoId : "";
        startPlayback(new VideoSource(videoUrl != null ? videoUrl : sourceUrl), videoId);
    }

    public void startPlayback(VideoSource config, String videoId) {
        VideoPlayer player = this.player;
        AtomicBoolean stopped = player.stopped;
        // Cleared at each start, so a start after a stop begins with the player not stopped.
        stopped.set(false);
        // A source without a URL, or no connection, ends the test at once with a logged event, and
        // nothing else is set up.
        if (!config.hasUrl()) {
            player.logEvent("EMPTY_URL", (EventRecorder.Field[]) null);
            player.finishTest();
            player.release();
        } else if (!player.connectionChecker.isConnected()) {
            player.logEvent("NO_CONNECTION", (EventRecorder.Field[]) null);
            player.finishTest();
            player.release();
        } else {
            String sourceUrl = config.url;
            Thread.currentThread().getId();
            Looper.myLooper();
            Looper.getMainLooper();
            player.currentUrl = sourceUrl;
            // SystemClock.uptimeMillis does not count time in deep sleep.
            player.startTime = SystemClock.uptimeMillis();
            PlayerListener listener = player.listener;
            if (listener != null) {
                // The listener must be a PlaybackProgressReporter, or this cast throws.
                PlaybackProgressReporter reporter = (PlaybackProgressReporter) listener;
                PlayerEvent event = reporter.event;
                event.url = sourceUrl;
                reporter.onStateChanged(event, PlayerState.PLAYER_PREPARING);
            }
            Thread progressThread = player.progressThread;
            // A progress thread that exists and is not interrupted is reused, so repeated starts
            // do not add threads.
            if (progressThread == null || progressThread.isInterrupted()) {
                player.progressThread = new Thread(player.progressUpdater);
                player.progressThread.setPriority(Thread.MAX_PRIORITY);
                player.progressThread.setName("PROGRESS-UPDATER-THREAD");
                player.progressThread.start();
            }
            player.logEvent("START_INITIALISATION", (EventRecorder.Field[]) null);
            player.initialisationStartTime = SystemClock.uptimeMillis();
            player.initialise();
            // A new countdown thread is made on each start. Both timeout runnables are posted to
            // its looper, so they run in post order on that one thread.
            player.countdownThread = new HandlerThread("VideoTest-CountDown");
            player.countdownThread.start();
            long globalTimeout = player.config.globalTimeout;
            // A global timeout of zero or less posts no global timeout runnable.
            if (globalTimeout > 0L) {
                player.globalTimeout = globalTimeout;
                new Handler(player.countdownThread.getLooper()).post(new GlobalTimeoutRunnable(player));
                // The long is cast to int for the log, so a value above Integer.MAX_VALUE is
                // logged wrapped.
                player.logSetting("GLOBAL_TIMEOUT", Integer.valueOf((int) globalTimeout));
            }
            // The three timeouts are copied onto the player and logged before TimeoutRunnable is
            // posted with the player.
            player.initialisationTimeout = player.config.initialisationTimeout;
            player.logSetting("INITIALISATION_TIMEOUT", Integer.valueOf((int) player.initialisationTimeout));
            player.bufferingTimeout = player.config.bufferingTimeout;
            player.logSetting("BUFFERING_TIMEOUT", Integer.valueOf((int) player.bufferingTimeout));
            player.seekingTimeout = player.config.seekingTimeout;
            player.logSetting("SEEKING_TIMEOUT", Integer.valueOf((int) player.seekingTimeout));
            new Handler(player.countdownThread.getLooper()).post(new TimeoutRunnable(player));
            ConnectionListener connectionListener = new ConnectionListener(player, player.context);
            player.connectivityWatcher = new ConnectivityWatcher(player.connectionChecker, connectionListener);
            player.connectivityWatcher.start();
            TelephonyListener telephonyListener = new TelephonyListener(player, player.context);
            TelephonyMonitor telephonyMonitor = player.telephonyMonitor;
            // The listener is attached before start, so the first events the monitor reports
            // already go to it.
            telephonyMonitor.listener = telephonyListener;
            telephonyMonitor.start(player.telephonyHandler);
            TrafficMonitor trafficMonitor = new TrafficMonitor(new TrafficStatsSource(), new TrafficListener(player));
            player.trafficMonitor = trafficMonitor;
            Thread trafficThread = trafficMonitor.thread;
            // A traffic thread is started only when the monitor has none or its thread is
            // interrupted.
            if (trafficThread == null || trafficThread.isInterrupted()) {
                trafficMonitor.thread = new Thread(new TrafficMonitorRunnable(trafficMonitor));
                trafficMonitor.thread.setName("TRAFFIC-STATS-THREAD");
                trafficMonitor.thread.start();
            }
            // play comes last, after the timeouts, watchers and monitors are in place.
            player.play(config);
        }
    }
}
