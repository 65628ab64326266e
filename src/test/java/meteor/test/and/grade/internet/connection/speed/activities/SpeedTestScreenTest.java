package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensignal.sdk.data.task.TaskSdkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.core.CrashReporterHolder;
import app.network.sdk.core.model.ConfigResult;
import app.performance.SpeedTestResult;
import app.tests.result.DownloadResult;
import app.tests.result.UploadResult;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedserver.SpeedServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private SpeedServer server;
    private TaskSdkService service;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // A local server per test, closed in stop().
        server = new SpeedServer();
        // The application is set before the service is created and bound.
        sdk.setApplication(app);
        // The system's part in binding: one service, each bind's intent handed to its onBind.
        service = Robolectric.setupService(TaskSdkService.class);
        // Robolectric returns this binder for any bind to TaskSdkService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskSdkService.class), service.onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @After
    public void stop() {
        server.close();
        sdk.setApplication(null);
        SpeedTestDatabase.instance = null;
    }

    /**
     * Stores a config with a "manual" job of the speed tasks; each server list has first an entry that
     * does not answer, then the stand-in, with the latency server given.
     */
    private void storeConfig(String latencyServer) {
        // The first entry listens on port 1 and is expected not to answer, so server selection
        // must pass over it to the second.
        String servers = "[{\"endpoint\":\"http://127.0.0.1:1/\",\"name\":\"Silent\",\"id\":1},"
                + "{\"endpoint\":\"%s\",\"name\":\"Stand-in\",\"id\":2}]";
        String document = "{\"content\":{\"lastModifiedAt\":\"x\",\"metaId\":1,\"config_id\":2,\"config_hash\":\"h\",\"config\":{"
                + "\"speedtest\":{\"download_duration_bg\":300,\"download_threads\":2,\"num_pings\":3,\"ping_max_duration\":2000,"
                + "\"ping_timeout\":500,\"ping_wait_time\":10,\"upload_duration_bg\":300,\"test_config\":{"
                + "\"server_selection_method\":\"latency\",\"wait_for_dns_resolution_before_starting_latency_test\":false,"
                + "\"latency_servers\":" + String.format(servers, latencyServer)
                + ",\"download_servers\":" + String.format(servers, server.getUrl("/download"))
                + ",\"upload_servers\":" + String.format(servers, server.getUrl("/upload")) + "}},"
                + "\"tasks\":[{\"name\":\"manual\",\"jobs\":[\"LATENCY\",\"DOWNLOAD_SPEED\",\"UPLOAD_SPEED\",\"SEND_RESULTS\"],"
                + "\"execution_triggers\":[],\"interruption_triggers\":[],\"schedule\":{\"initial_delay_in_ms\":0,"
                + "\"repeat_period_in_ms\":0,\"repeat_count\":0,\"manual_execution\":true}}]}}}";
        // Saves the parsed config and then updates the jobs, so the "manual" task exists before
        // Start is pressed.
        sdk.getStateStore().saveConfig((ConfigResult.ConfigListener) sdk.getConfigConverter().deserialize(document));
        sdk.updateJobs();
    }

    /** Waits until the started test has ended, binding the service as the system does. */
    private void awaitTheEnd() throws Exception {
        // Waits up to 10000 ms. Each pass binds every queued service intent, idles the main looper
        // and sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (main.testing) {
            // Drains all started service intents, not just one.
            for (Intent bound; (bound = shadowOf(app).getNextStartedService()) != null; ) {
                service.onBind(bound);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("the test did not end");
            }
            Thread.sleep(20);
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The transfers measure the server the latency test chose; a later run that fails shows none of this run's values. */
    @Test
    public void startRunsTheManualJobToItsEndAndStoresAndRatesWhatTheTransfersMeasured() throws Exception {
        storeConfig(server.getUrl("/latency"));

        main.findViewById(R.id.buttonStartTest).performClick();
        awaitTheEnd();

        assertEquals("JUST_COMPLETED", text(R.id.textTestState));
        assertEquals("Server: Stand-in", text(R.id.textServer));
        SpeedTestResult stored = SpeedTestDatabase.getDatabase(main).getSpeedDao().getLast();
        DownloadResult download = null;
        UploadResult upload = null;
        for (Object result : sdk.getTaskRepository().getAll()) {
            if (result instanceof DownloadResult) download = (DownloadResult) result;
            if (result instanceof UploadResult) upload = (UploadResult) result;
        }
        // Speed is size * 8 / time. For example, a size of 125000 over a time of 100 gives 10000.
        assertTrue(download.speed > 0 && download.speed == download.size * 8 / download.time);
        assertEquals(download.speed, stored.downloadSpeedTrimmed);
        assertEquals(upload.speed, stored.uploadSpeedTrimmed);
        // The label shows speed / 1000 to one decimal place, so 9000 shows "Download: 9.0 Mbit/s".
        assertEquals(String.format("Download: %.1f Mbit/s", download.speed / 1000f), text(R.id.textDownload));
        assertTrue(((LinearLayout) main.findViewById(R.id.layoutRatings)).getChildCount() > 0);
        assertFalse(main.meteor.running);

        // Putting port 1 in the latency URL means no latency server answers, so the second run
        // must fail.
        storeConfig(server.getUrl("/latency").replaceAll(":\\d+/", ":1/"));
        // Started from the chooser's "Test performance".
        main.findViewById(R.id.buttonChooseApps).performClick();
        // A chooser result of RESULT_FIRST_USER is what starts the test here.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, new Intent());
        assertTrue(main.testing);
        awaitTheEnd();

        assertEquals("The test failed", text(R.id.textTestState));
        assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(text(R.id.textServer), text(R.id.textLatency),
                text(R.id.textDownload), text(R.id.textUpload)));
        // A failed run stores no row, so the last id is still the first run's.
        assertEquals(stored.id, SpeedTestDatabase.getDatabase(main).getSpeedDao().getLast().id);
    }

    @Test
    public void withoutAManualJobNothingRuns() {
        // No config was stored, so there is no manual job to start.
        main.findViewById(R.id.buttonStartTest).performClick();

        assertFalse(main.testing);
        assertFalse(main.meteor.running);
    }
}
