package app.jobs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.CrashReporterHolder;
import app.core.sdk.common.db.model.SnapshotRecord;
import app.core.sdk.common.db.model.TaskStats;
import app.db.DataRepository;
import app.receiver.factory.Priority;
import app.task.CallbackHandle;
import app.task.retry.ScheduleType;
import app.tests.result.PublicIpResult;
import data.storage.ContentResolverRepository;
import data.uri.UriMapper;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;

    /**
     * Repositories are taken from the holder after this, so they bind to this test's application.
     */
    @Before
    public void start() {
        sdk.setApplication(app);
    }

    @After
    public void forgetProcessWideState() {
        sdk.setApplication(null);
    }

    /**
     * The task id is also the address's last part, so each row tells its task apart by its text.
     */
    private static CallbackHandle result(long testId, long time) {
        return new PublicIpResult(time, testId, "daily", "PUBLIC_IP", null, time, "203.0.113." + testId);
    }

    @Test
    public void taskResultsAreStoredReadBackAndDeletedByTaskAndName() throws Exception {
        TaskRepository results = sdk.getTaskRepository();
        results.insert(result(7, 1000));
        results.insert(result(7, 2000));
        results.insert(result(8, 3000));

        // This relies on getAll returning rows in insertion order; index 2 is task 8's row.
        CallbackHandle back = results.getAll().get(2);
        JSONObject json = new JSONObject();
        // The type-specific value is written under the result's type key.
        back.populate(json);
        // Id and event time come back as Long, so the expected list uses 8L and 3000L.
        assertEquals(Arrays.asList(8L, "daily", "PUBLIC_IP", 3000L, "203.0.113.8"),
                Arrays.asList(back.getTestId(), back.getName(), back.getType(), back.getEventTime(), json.getString("PUBLIC_IP")));

        // Both rows of task 7 go in one delete; the row of task 8 stays.
        results.deleteTasks(7, "daily");
        assertFalse(results.exists(7, "daily"));
        assertEquals(1, results.getAll().size());
        assertTrue(results.exists(8, "daily"));
    }

    @Test
    public void aReceiverRegistrationIsRecordedUntilRemoved() {
        ReceiverRepository receivers = sdk.getReceiverRepository();
        receivers.addReceiver(Priority.SCREEN_ON);
        receivers.addReceiver(Priority.WIFI_CONNECTED);
        // Each priority is tracked on its own, and one never added reads as unregistered.
        assertTrue(receivers.isRegistered(Priority.SCREEN_ON));
        assertFalse(receivers.isRegistered(Priority.SCREEN_OFF));

        receivers.removeReceiver(Priority.SCREEN_ON);
        assertFalse(receivers.isRegistered(Priority.SCREEN_ON));
        assertTrue(receivers.isRegistered(Priority.WIFI_CONNECTED));
    }

    @Test
    public void aJobRowKeepsEveryColumn() {
        // Every boolean is true, so a flag that reads back at its false default breaks the
        // equality.
        SnapshotRecord job = new SnapshotRecord(3, "daily", "https://results.invalid", "[\"POWER\"]", "[\"SCREEN\"]",
                10, 20, 30, 4, "[\"CORE\"]", ScheduleType.FIXED_WINDOW, 40, 50, 60, 70, 5, "STARTED",
                true, true, true, true, true, true, "CORE");
        DataRepository repository = sdk.getDataRepository();
        repository.insert(sdk.getTasksTable(), sdk.getTasksTable().toContentValues(job));
        // The row is found by the id given in the record, 3.
        assertEquals(job, repository.findById(sdk.getTasksTable(), 3));
    }

    @Test
    public void theProviderServesTheTablesToOtherProcesses() {
        // Writes go through the content resolver and provider, while reads at 183 use the SDK's
        // repository; both see one table.
        DataRepository repository = new ContentResolverRepository(app.getContentResolver(), new UriMapper(app));
        // Id 0 is not kept; the table gives its own ids, 1 and 2 here.
        TaskStats stats = new TaskStats(0, "daily", 1, 2, "2026-12-13", 3, 4, "5", "6", "7", "8", "9", "10");
        repository.insert(sdk.getTaskStatsTable(), sdk.getTaskStatsTable().toContentValues(stats));
        // The same record inserted twice gives two rows, not one replaced row.
        repository.insert(sdk.getTaskStatsTable(), sdk.getTaskStatsTable().toContentValues(stats));

        List<TaskStats> rows = sdk.getDataRepository().query(sdk.getTaskStatsTable(), null, null);
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(rows.get(0).id, rows.get(1).id));
        // The second row equals the record apart from its given id.
        assertEquals(stats.copy(2, "daily", 1, 2, "2026-12-13", 3, 4, "5", "6", "7", "8", "9", "10"), rows.get(1));

        // An empty id or value list deletes nothing and returns 0, both through the provider and
        // directly.
        assertEquals(0, repository.deleteByIds(sdk.getTaskStatsTable(), Collections.emptyList()));
        assertEquals(0, sdk.getDataRepository().deleteWhere(sdk.getTaskStatsTable(), "task_name", Collections.emptyList()));
        assertEquals(0, repository.deleteWhere(sdk.getTaskStatsTable(), "task_name", Collections.emptyList()));
        // The count of deleted rows is returned: one for one id.
        assertEquals(1, repository.deleteById(sdk.getTaskStatsTable(), 1));
        assertEquals(1, repository.query(sdk.getTaskStatsTable(), null, null).size());
    }
}
