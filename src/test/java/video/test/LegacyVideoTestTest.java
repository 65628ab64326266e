package video.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.opensignal.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.playback.buffer.BufferedPlaybackTask;
import app.playback.buffer.IntensiveTransferController;
import app.sdk.util.AppContext;
import app.settings.SettingsRegistry;
import sdk.core.video.VideoSource;
import sdk.core.video.VideoUrlLoader;
import sdk.data.core.common.api.task.video.VideoPlayerController;
import sdk.data.core.common.api.task.video.VideoStats;
import videoserver.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class LegacyVideoTestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        AppContext.setAppContext(app);
        // min_buffer_ms is a number and replaces the first buffer. max_buffer_ms is not a number.
        SettingsRegistry.getInstance().settings.config.json = new JSONObject("{\"min_buffer_ms\":1000,\"max_buffer_ms\":\"many\"}");
    }

    @After
    public void forget() {
        AppContext.setAppContext(null);
        // An empty config leaves later tests with every default.
        SettingsRegistry.getInstance().settings.config.json = new JSONObject();
    }

    @Test
    public void theRetryingTestPlaysTheLoadedUrlAndTheBufferedTaskKeepsItsResultWithTheConfiguredBuffers() throws Exception {
        VideoPlayerController controller = new VideoPlayerController();
        BufferedPlaybackTask task = new BufferedPlaybackTask(controller);
        StartTestInstruction instruction = new StartTestInstruction();
        task.perform(instruction);
        // A setting missing or not a number keeps its default.
        assertArrayEquals(new int[]{1000, 30000, 2500, 5000}, controller.bufferDurations);

        // The server is closed on leaving the block. The 200000 it is given is the byte count
        // asserted below.
        try (VideoServer server = new VideoServer(200000, 10000)) {
            // The overrides point the test at the local server. The loader returns the URL
            // unchanged at once, so no lookup is made.
            RetryingVideoTest test = new RetryingVideoTest("sd") {
                public String getVideoUrl() { return server.getUrl(); }
                public VideoUrlLoader createLoader(String id) { return (url, label, callback) -> callback.onResult(new VideoSource(url)); }
            };
            // The test shares the task's controller, so task.retrieveResult() reports this
            // playback.
            test.player.controller = controller;
            test.perform(instruction);
            // Polling for at most 5 s idles the main looper for callbacks posted there. The sleep
            // gives the server's thread time to send.
            long end = System.currentTimeMillis() + 5000;
            while (test.running.get() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // This fails if playback has not finished within the 5 s.
            assertFalse(test.running.get());
            VideoStats stats = (VideoStats) task.retrieveResult();
            assertEquals(200000, stats.bytes);
            assertEquals(server.getUrl(), stats.url);
            assertTrue(stats.completed);
        }
    }

    @Test
    public void stoppingTheIntensiveTransferTellsTheReceiverItIsOver() {
        IntensiveTransferController controller = new IntensiveTransferController();
        controller.markStopRequested();
        assertTrue(IntensiveDataTransferReceiver.getInstance().stopRequested.get());

        // The flag is cleared only when the main looper runs, hence the idle before the check.
        controller.stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(IntensiveDataTransferReceiver.getInstance().stopRequested.get());
    }
}
