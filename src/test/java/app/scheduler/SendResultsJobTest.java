package app.scheduler;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import app.core.CrashReporterHolder;
import app.sdk.core.engine.ClientKeyParser;
import app.sdk.util.AppContext;
import dataserver.DataServer;
import iplookup.IpLookupServer;

@RunWith(RobolectricTestRunner.class)
public class SendResultsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private IpLookupServer lookup;
    private DataServer data;

    @Before
    public void start() throws Exception {
        // Two active subscriptions, so the send should carry two rows.
        CoreJobTest.twoSims(app);
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        // Stamped now, so the location task takes it as fresh.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
        // Local servers stand for the IP lookup and the data endpoint; both are closed in stop().
        lookup = new IpLookupServer();
        data = new DataServer();
        sdk.setApplication(app);
        sdk.getSdkEnabled().setOn(true);
    }

    @After
    public void stop() {
        lookup.close();
        data.close();
        sdk.setApplication(null);
        AppContext.setAppContext(null);
    }

    /** Runs the job that measures and then sends its results to the data server. */
    private void runJob() {
        // The task's data endpoint follows its schedule in the task's JSON.
        JobEngineTest.runConfig("daily", "\"CORE\",\"PUBLIC_IP\",\"LOCATION\",\"SEND_RESULTS\"", "",
                "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1},\"data_endpoint\":\"" + data.getUrl() + "\"",
                "\"background\":{\"ip_lookup_url\":\"" + lookup.getUrl() + "\"}");
    }

    /** The engine hands the failed job to the platform's job scheduler for its next run. */
    private void awaitTheRetry() throws Exception {
        // Same id as ANDROID_JOB_ID in JobEngineTest.
        JobEngineTest.await(() -> app.getSystemService(JobScheduler.class).getPendingJob(1122115566) != null);
        // The failed job still counts one run.
        assertEquals(1, sdk.getJobStore().findByName("daily").params.currentExecuteCount);
    }

    @Test
    public void theDataServerReceivesOneRowPerSimWithWhatTheTasksMeasuredAndTheResultsAreDeleted() throws Exception {
        // The client secret becomes the Bearer token the data server sees.
        sdk.getCredentialsManager().saveCredentials(new ClientKeyParser().parse("{\"client\":{\"secret\":\"secret-1\"}}"));

        runJob();
        JobEngineTest.await(() -> !data.getReceived().isEmpty());
        // Results are deleted only after a successful send.
        JobEngineTest.await(() -> sdk.getTaskRepository().getAll().isEmpty());

        assertEquals(1, data.getReceived().size());
        assertEquals("Bearer secret-1", data.getReceived().get(0).authorization);
        JSONArray rows = new JSONObject(new String(data.getReceived().get(0).body, StandardCharsets.UTF_8))
                .getJSONArray("reports");
        // One row per SIM, each with the shared IP, location and task name.
        assertEquals(2, rows.length());
        HashSet<String> carriers = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            carriers.add(row.getString("SB_CARRIER_NAME"));
            // The lookup server sees the request come from the loopback address.
            assertEquals("127.0.0.1", row.getString("PUBLIC_IP"));
            assertEquals(51.5, row.getDouble("LATITUDE"), 0);
            assertEquals("daily", row.getString("NAME"));
        }
        assertEquals(new HashSet<>(Arrays.asList("Carrier A", "Carrier B")), carriers);
    }

    @Test
    public void aRefusedSendKeepsTheResultsAndTheJobIsRetried() throws Exception {
        sdk.getCredentialsManager().saveCredentials(new ClientKeyParser().parse("{\"client\":{\"secret\":\"secret-1\"}}"));
        // The data server refuses every send with 503.
        data.setStatus(503);

        runJob();
        awaitTheRetry();

        // SEND_RESULTS leaves no result of its own; the three measured results are kept for the
        // retry.
        assertEquals(new HashSet<>(Arrays.asList("CORE", "PUBLIC_IP", "LOCATION")), types());
    }

    @Test
    public void withoutCredentialsNothingIsSentAndTheTaskFails() throws Exception {
        runJob();
        awaitTheRetry();

        assertTrue(data.getReceived().isEmpty());
        // Without credentials nothing is sent, so the three measured results stay.
        assertEquals(3, sdk.getTaskRepository().getAll().size());
    }

    private HashSet<String> types() {
        HashSet<String> types = new HashSet<>();
        sdk.getTaskRepository().getAll().forEach(result -> types.add(result.getType()));
        return types;
    }
}
