package app.scheduler;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.convert.Mapper;
import app.core.CrashReporterHolder;
import app.measure.sdk.domain.tests.result.LocationResult;
import app.network.sdk.core.model.SignalStatus;
import app.task.CallbackHandle;
import app.task.TaskListener;
import app.tests.LocationTask;

@RunWith(RobolectricTestRunner.class)
public class LocationAndPublicIpJobTest {

    private static final String SCHEDULE = "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private final ShadowLocationManager device = shadowOf(app.getSystemService(LocationManager.class));

    @Before
    public void start() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Fixes are stamped on the elapsed-realtime clock; a minute of it lets a fix be older.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        sdk.setApplication(app);
        sdk.getSdkEnabled().setOn(true);
    }

    @After
    public void forgetApplication() {
        sdk.setApplication(null);
    }

    /** Runs a job whose task list holds LOCATION, with the config's freshness time and timeout. */
    private void runLocationJob(long timeoutMs) {
        // Fixes older than 10 s are stale; timeoutMs bounds the wait for a new one.
        JobEngineTest.runConfig("where", "\"LOCATION\"", "", SCHEDULE, "\"location\":{\"freshness_time_in_ms\":10000,"
                + "\"update_interval_ms\":1000,\"distance_freshness_in_meters\":0,\"get_new_location_timeout_ms\":" + timeoutMs + "}");
    }

    private static Location fix(double latitude, long ageMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        // Stamped in nanoseconds on the elapsed clock: at 60000 ms with ageMs 20000 this gives
        // 40000 ms, or 40,000,000,000 ns. Without the minute advanced in start() an aged fix would
        // get a negative stamp.
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() - ageMs) * 1000000L);
        return location;
    }

    @Test
    public void locationJobStoresTheFreshFixThatArrivesAfterStartNotAnOlderOne() throws Exception {
        // 20 s old, past the 10 s freshness, so it must not be the stored fix.
        device.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(1, 20000));
        runLocationJob(3000);
        // A fix simulated before the task has registered for updates would reach no listener.
        JobEngineTest.await(() -> !device.getLocationUpdateListeners().isEmpty());
        // An update can be stale too; only the age-0 one that follows may be stored.
        device.simulateLocation(fix(2, 20000));
        device.simulateLocation(fix(3, 0));
        JobEngineTest.await(() -> !sdk.getTaskRepository().getAll().isEmpty());

        LocationResult result = (LocationResult) sdk.getTaskRepository().getAll().get(0);
        assertEquals("where", result.taskName);
        assertEquals(3.0, result.location.latitude, 0);
        // The age-0 fix was stamped with this same clock reading.
        assertEquals(SystemClock.elapsedRealtime(), (long) result.location.elapsedRealTimeMillis);
    }

    @Test
    public void withoutAFixInTimeAndNoFallbackTheJobEndsInError() throws Exception {
        // No last-known fix is set and 100 ms passes with no update, so the run counts but stores
        // nothing.
        runLocationJob(100);
        JobEngineTest.await(() -> sdk.getJobStore().findByName("where").params.currentExecuteCount == 1);

        assertTrue(sdk.getTaskRepository().getAll().isEmpty());
    }

    /** A task run again keeps no fix from its run before: without a fresh one in time it ends in error. */
    @Test
    public void aLocationTaskRunAgainWithoutAFreshFixEndsInError() {
        // Only the config is wanted: without consent the job does not run.
        sdk.getSdkEnabled().setOn(false);
        runLocationJob(100);
        // Fresh for the first run; after the minute's advance it is 60 s old, past the 10 s
        // freshness.
        device.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(1, 0));
        LocationTask task = sdk.createLocationTask();
        List<String> ends = new ArrayList<>();
        task.listener3 = new TaskListener() {
            public void onTaskStarted(String handle) {}
            public void onTaskStartedWith(String handle, String extra) { ends.add(extra); }
            public void onTaskFinished(String handle, CallbackHandle result) { ends.add("finished"); }
            public void onTaskStopped(String handle) {}
            public void onTaskStoppedWithResult(String handle, CallbackHandle result) {}
        };
        task.start2(1, "where", null, false);
        // Moves the last-known fix past its freshness before the second run.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        task.start2(2, "where", null, false);

        // The error text is "[name:id] ...", here for run 2 of "where".
        assertEquals(Arrays.asList("finished", "[where:2] Couldn't fetch location"), ends);
    }

    @Test
    public void reportKeysAreTheSnapshotsLocationKeysWithTheAgeWhenTheResultWasTaken() {
        // Built before the clocks are read, as its first build takes a while.
        Mapper<LocationResult, Map<String, Object>> mapper = sdk.getReportBuilder().locationMapper;
        long elapsed = SystemClock.elapsedRealtime();
        // Fix stamped 32 s ago and result taken 30 s ago: LOC_AGE should be 32000 - 30000 = 2000
        // ms, within the 100 ms allowed below.
        SignalStatus fix = new SignalStatus(1.0, 2.0, "gps", elapsed - 32000, 0L, 3.0, 4f, 5f, 6f, 7, true);
        LocationResult takenHalfAMinuteAgo = new LocationResult(1, 1, "where", "LOCATION", null, System.currentTimeMillis() - 30000, fix);

        Map<String, Object> map = mapper.encode(takenHalfAMinuteAgo);

        assertEquals(new HashSet<>(Arrays.asList("ALTITUDE", "LATITUDE", "LONGITUDE", "LOC_ACCURACY", "LOC_AGE",
                "LOC_MOCKING_ENABLED", "LOC_SPEED")), map.keySet());
        // A true mocking flag is reported as 1.
        assertEquals(1, map.get("LOC_MOCKING_ENABLED"));
        assertTrue(Math.abs((Long) map.get("LOC_AGE") - 2000) < 100);
    }
}
