package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.convert.ResultParser;
import app.log.ServiceConnector;
import app.report.ResultReporter;
import app.speedtest.manager.SpeedTestManager;
import app.task.state.TaskStateChecker;
import app.tests.result.DownloadResult;
import app.tests.result.LatencyResult;
import app.tests.result.PendingItem;
import app.tests.result.UploadResult;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestRunnerTest {

    private final TaskStateChecker values = new TaskStateChecker();
    private final SpeedTestRunner runner = new SpeedTestRunner(
            new SpeedTestManager(new ServiceConnector(RuntimeEnvironment.getApplication(), "manual")), new ResultParser(), values);
    /**
     * The test calls the runner's listener directly, standing in for the speed-test service.
     */
    private final SpeedTestManager.SpeedTestCallback service = runner.getSpeedTestListener();
    private final List<String> reported = new ArrayList<>();

    {
        // Only the state name of each report is kept, in order.
        runner.setCallback((ResultReporter) (state, taskTypes) -> reported.add(state.name()));
    }

    private static PendingItem item(String name, String ip, Float median) {
        // The median fills both latency fields, and the ip is used for the address and the URL.
        return new PendingItem(name, "http://" + ip + "/", ip, median, median, null, null, 1, null, ip, 1f, null);
    }

    @Test
    public void eachResultMovesTheStateOnAndTheUploadStatesAreWalkedOneByOne() {
        String download = new DownloadResult(1, 1, "manual", "DOWNLOAD_SPEED", null, 2, 5, 8000, 8000, 1000, 1L,
                null, null, null, null, null, 1, null, null).toJsonText();
        String upload = new UploadResult(1, 1, "manual", "UPLOAD_SPEED", null, 3, 5, 4000, 4000, 500, 1L,
                null, null, null, null, 1, null, null, null, null, null, null).toJsonText();

        // Each of these eight calls reports exactly one state. The second download result moves to
        // DL_RUNNING, and the four uploads walk UL_PREPARING, UL_STARTED, then UL_RUNNING twice.
        service.onConnected("manual");
        service.onResult("manual", "DOWNLOAD_SPEED", download);
        service.onResult("manual", "DOWNLOAD_SPEED", download);
        for (int i = 0; i < 4; i++) {
            service.onResult("manual", "UPLOAD_SPEED", upload);
        }
        service.onResult("manual", "SEND_RESULTS", "{}");

        assertEquals(Arrays.asList("PING_RUNNING", "DL_PREPARING", "DL_RUNNING", "UL_PREPARING", "UL_STARTED", "UL_RUNNING",
                "UL_RUNNING", "JUST_COMPLETED"), reported);
        // The speeds shown are taken from the last results given, 8000 and 4000.
        assertEquals(8000, values.getTaskTypes().getDownloadSpeed());
        assertEquals(4000, values.getTaskTypes().getUploadSpeed());
    }

    @Test
    public void theServerWithTheLowestMedianIsShownWithItsLatency() {
        // The server with no median is passed over, and of 80 and 12.4 the lower wins.
        String latency = new LatencyResult(1, 1, "manual", "LATENCY", null, 2, null, null, Arrays.asList(
                item("Silent", "10.0.0.1", null), item("Far", "10.0.0.2", 80f), item("Near", "127.0.0.1", 12.4f))).toJsonText();

        service.onConnected("manual");
        service.onResult("manual", "LATENCY", latency);

        assertEquals("Near", values.getTaskTypes().getServerName());
        assertEquals("127.0.0.1", values.getTaskTypes().getServerIp());
        // The latency is shown as a whole number: 12.4 gives 12.
        assertEquals(12, values.getTaskTypes().getLatency());
        assertTrue(values.getTaskTypes().getLatencyFinished());
    }

    @Test
    public void aLatencyResultWithoutServersStillEndsThePingStage() {
        service.onConnected("manual");
        service.onResult("manual", "LATENCY", new LatencyResult(1, 1, "manual", "LATENCY", null, 2, null, null,
                Collections.emptyList()).toJsonText());

        // With no servers, the ping stage reports PING_RUNNING again instead of moving on to
        // downloading.
        assertEquals(Arrays.asList("PING_RUNNING", "PING_RUNNING"), reported);
        assertTrue(values.getTaskTypes().getLatencyFinished());
    }
}
