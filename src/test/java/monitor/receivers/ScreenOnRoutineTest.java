package monitor.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.collection.events.RoutineEvent;
import app.collection.routines.Routine;
import app.collection.routines.RoutineAction;
import app.collection.tasks.TaskExecutor;
import app.collection.tools.SdkPreferences;
import app.core.CrashReporterHolder;
import app.sdk.control.SdkController;
import app.sdk.util.AppContext;
import com.opensignal.datacollection.routines.RoutineService;
import dataserver.DataServer;
import meteor.test.and.grade.internet.connection.speed.Application;
import video.test.ReportDatabase;
import video.test.TestType;

@RunWith(RobolectricTestRunner.class)
public class ScreenOnRoutineTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private final SdkController controller = Application.getAppComponent().getNormalTask();

    @Before
    public void device() {
        // AppContext is set first because the steps below use it.
        AppContext.setAppContext(app);
        // The report database is process-wide; each test has its own files.
        ReportDatabase.instance = null;
        ReportDatabase.database = null;
        // Permissions are granted so the telephony operator name and code can be read into
        // reports.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Shadow Net");
        shadowOf(telephony).setNetworkOperator("310260");
        // Posting queues a start intent for RoutineService, and runPostedAction runs it. This adds
        // a routine that runs the report test on screen-on.
        RoutineService.post(app, new RoutineAction("ACTION_ADD_ROUTINE", new Routine("report",
                Collections.singletonList(RoutineEvent.Type.SCREEN_ON), Collections.singletonList(TestType.CORE_X_REPORT)), null, null, -10));
        runPostedAction();
    }

    @After
    public void stopMonitors() {
        // Stops the monitors start() began, so receivers do not carry into the next test.
        controller.disable();
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    private void collection(boolean on) {
        // commit is synchronous, so the controller sees the flag when it starts.
        SdkPreferences.Holder.INSTANCE.getSharedPreferences().edit().putBoolean("pref_data_collection_enabled", on).commit();
        controller.start();
    }

    private void runPostedAction() {
        // Runs the next started service intent. It then waits up to 10 s for a task queued on
        // TaskExecutor after it.
        Intent posted = shadowOf(app).getNextStartedService();
        Robolectric.buildService(RoutineService.class, posted).create().startCommand(0, 1);
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The broadcast is handled on the main looper, so it must be idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports wait while the SDK has no data endpoint; once it has one, the next sends them all with the installation. */
    @Test
    public void screenOnRunsTheReportRoutineIntoReportsThatAreSentOnceThereIsAnEndpoint() throws Exception {
        collection(true);
        screenOn();
        // With no endpoint, the report is kept locally: exactly one row.
        runPostedAction();

        try (Cursor row = ReportDatabase.getInstance().getDatabase()
                .rawQuery("select NETWORK_NAME, NETWORK_ID from reports", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Shadow Net", row.getString(0));
            assertEquals("310260", row.getString(1));
        }

        try (DataServer server = new DataServer()) {
            SdkPreferences.Holder.INSTANCE.getSharedPreferences().edit().putString("data_endpoint", server.getUrl()).commit();
            screenOn();
            runPostedAction();

            // The upload body is gzip-compressed JSON, so it is decompressed before parsing.
            JSONObject body = new JSONObject(new String(new GZIPInputStream(
                    new ByteArrayInputStream(server.getReceived().get(0).body)).readAllBytes(), StandardCharsets.UTF_8));
            JSONObject installation = body.getJSONObject("installation");
            assertEquals(Arrays.asList(app.getPackageName(), "3.38.0", "3038000", "310260"), Arrays.asList(
                    installation.get("package_name"), installation.get("version"), installation.get("versionCode"),
                    installation.get("networkOperator")));
            JSONArray reports = body.getJSONArray("reports");
            // The kept report and the new one go out in a single upload.
            assertEquals(2, reports.length());
            assertEquals("Shadow Net", reports.getJSONObject(1).getString("NETWORK_NAME"));
            // Reports that have been sent are deleted locally.
            assertEquals(0, DatabaseUtils.queryNumEntries(ReportDatabase.getInstance().getDatabase(), "reports"));
        }
    }

    @Test
    public void withCollectionOffTheMonitorsAreStoppedAndTheBroadcastRunsNothing() {
        collection(true);
        // Turning collection off after it was on checks that the running monitors are stopped.
        collection(false);
        screenOn();

        assertFalse(ScreenOnReceiver.getInstance().started.get());
        assertNull(shadowOf(app).getNextStartedService());
        // With collection off, not even the reports database file is created.
        assertFalse(app.getDatabasePath("reports").exists());
    }
}
