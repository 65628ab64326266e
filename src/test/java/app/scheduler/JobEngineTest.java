package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;

import com.opensignal.sdk.data.task.TaskSdkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.core.CrashReporterHolder;
import app.job.test.JobResultListener;
import app.job.test.JobResultTest;
import app.sdk.util.AppContext;
import app.network.sdk.core.model.ConfigResult;
import app.pipeline.PipelineBundleMapper;
import app.task.CallbackHandle;
import job.schedule.JobScheduleData;

@RunWith(RobolectricTestRunner.class)
public class JobEngineTest {

    /**
     * Must match the id the engine gives its platform job; SendResultsJobTest repeats the literal.
     */
    private static final int ANDROID_JOB_ID = 1122115566;

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;

    @Before
    public void attach() {
        sdk.setApplication(app);
    }

    @After
    public void forgetApplication() {
        sdk.setApplication(null);
    }

    /** Stores a config whose task list holds the given task, as a fetch does, and hands it to the engine. */
    static void runConfig(String name, String jobs, String triggers, String schedule) {
        runConfig(name, jobs, triggers, schedule, "\"background\":{\"ip_collection_enabled\":false}");
    }

    /** As above, with the config's other sections (its members before the task list) given. */
    static void runConfig(String name, String jobs, String triggers, String schedule, String sections) {
        CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
        // jobs and triggers are spliced in as JSON array members, so callers pass quoted names
        // ("\"CORE\"") or "" for an empty list. schedule is spliced raw, so a caller may close its
        // object and add more task members after it. config_id 2 is what the config-update test
        // expects to survive.
        String document = "{\"content\":{\"lastModifiedAt\":\"x\",\"metaId\":1,\"config_id\":2,\"config_hash\":\"h\",\"config\":{"
                + sections + ",\"tasks\":[{\"name\":\"" + name + "\",\"jobs\":[" + jobs + "],"
                + "\"execution_triggers\":[" + triggers + "],\"interruption_triggers\":[],\"schedule\":" + schedule + "}]}}}";
        // Stored as a fetch would store it, then updateJobs reads it back from the store.
        sdk.getStateStore().saveConfig((ConfigResult.ConfigListener) sdk.getConfigConverter().deserialize(document));
        sdk.updateJobs();
    }

    /**
     * Polls for up to five seconds; fail throws, which ends the loop.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Work posted to the main looper only runs when it is idled; the sleep gives
            // background threads time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Binds the SDK's service as the app does and hears the jobs through its binder: each job error's
     * task type and status, and each result a task reports before its end.
     */
    static void listen(List<String> errors, List<String> progress) throws RemoteException {
        JobResultTest.JobResultTestStub.asInterface(Robolectric.setupService(TaskSdkService.class).onBind(null))
                .registerListener(new JobResultListener.JobResultListenerStub() {
                    public void onJobComplete(String tag, String type, String status) { errors.add(type + " " + status); }
                    public void onJobError(String tag, String type, String result) { progress.add(result); }
                    public void onJobProgress(String tag, String result) {}
                    public void onJobResult(String tag, String type, String result) {}
                    public void onJobStarted(String tag) {}
                    public void onJobStopped(String tag) {}
                });
    }

    /**
     * Null while no platform job with this id is pending.
     */
    private JobInfo androidJob() {
        return app.getSystemService(JobScheduler.class).getPendingJob(ANDROID_JOB_ID);
    }

    @Test
    public void jobRunsWhenItsTriggerFiresStoresItsResultAndIsScheduledAgain() throws Exception {
        PowerManager power = app.getSystemService(PowerManager.class);
        // With the screen off the SCREEN_ON trigger is not met, so the job has to wait for it.
        shadowOf(power).setIsInteractive(false);
        sdk.getSdkEnabled().setOn(true);
        runConfig("daily", "\"PUBLIC_IP\"", "\"SCREEN_ON\"", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}");

        JobStatus waiting = sdk.getJobStore().findByName("daily");
        assertEquals(JobState.WAITING_FOR_TRIGGERS, waiting.state);
        // Nothing may run before the trigger fires.
        assertTrue(sdk.getTaskRepository().getAll().isEmpty());

        // The interactive state is set to match the broadcast that follows.
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Waits for both the stored result and the platform job that carries the next run.
        await(() -> !sdk.getTaskRepository().getAll().isEmpty() && androidJob() != null);

        CallbackHandle result = sdk.getTaskRepository().getAll().get(0);
        assertEquals("PUBLIC_IP", result.getType());
        assertEquals("daily", result.getName());
        JobStatus next = sdk.getJobStore().findByName("daily");
        assertEquals(1, next.params.currentExecuteCount);
        // The next run's schedule travels in the platform job's transient extras, and its time
        // must equal the stored one.
        JobScheduleData carried = new PipelineBundleMapper().deserialize(androidJob().getTransientExtras());
        assertEquals("daily", carried.getName());
        assertEquals(next.params.scheduleTime, carried.getSchedule().scheduleTime);
        assertTrue(sdk.getJobStore().getPending().isEmpty());
    }

    @Test
    public void backoffJobWhoseWindowHasPassedRunsAtOnceWhenItsTriggerFires() throws Exception {
        PowerManager power = app.getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(false);
        sdk.getSdkEnabled().setOn(true);
        // The result must arrive within the five-second wait, well before the 20 s delay would
        // pass.
        runConfig("backoff", "\"PUBLIC_IP\"", "\"SCREEN_ON\"",
                "{\"initial_delay_in_ms\":20000,\"repeat_period_in_ms\":20000,\"repeat_count\":-1,\"backoff_enabled\":true}");
        assertEquals(JobState.WAITING_FOR_TRIGGERS, sdk.getJobStore().findByName("backoff").state);

        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        await(() -> !sdk.getTaskRepository().getAll().isEmpty());
    }

    @Test
    public void jobWithoutConsentDoesNotRun() {
        runConfig("daily", "\"PUBLIC_IP\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}");

        assertTrue(sdk.getJobStore().getPending().isEmpty());
        assertNull(androidJob());
    }

    @Test
    public void jobOverItsRunLimitIsNeitherKeptNorRun() {
        sdk.getSdkEnabled().setOn(true);
        // A repeat count of 0 leaves no run, so the job must not be stored, run or scheduled.
        runConfig("spent", "\"PUBLIC_IP\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":0}");

        assertNull(sdk.getJobStore().findByName("spent"));
        assertTrue(sdk.getTaskRepository().getAll().isEmpty());
        assertNull(androidJob());
    }

    @Test
    public void jobAlreadyActiveIsNotStartedTwice() throws Exception {
        sdk.getSdkEnabled().setOn(true);
        // The 500 ms delay keeps the job waiting in the executor while runTask hands it in again.
        runConfig("soon", "\"PUBLIC_IP\"", "", "{\"initial_delay_in_ms\":500,\"repeat_period_in_ms\":20000,\"repeat_count\":-1}");
        JobController controller = sdk.getJobController();
        boolean[] told = new boolean[1];
        // The job waits in this process's executor: handed in again, it is left to that run.
        controller.runTask(sdk.getJobStore().findByName("soon"), id -> told[0] = true, false);

        await(() -> {
            JobStatus job = sdk.getJobStore().findByName("soon");
            return job != null && job.params.currentExecuteCount == 1;
        });
        // Holding the controller's lock keeps a run from changing the results while they are read.
        synchronized (controller.getLock()) {
            assertEquals(1, sdk.getTaskRepository().getAll().size());
            assertFalse(told[0]);
        }
    }

    @Test
    public void failedRunIsRetriedOnTheFixedWindowAndHandedToTheAndroidJob() throws Exception {
        sdk.getSdkEnabled().setOn(true);
        // NOT_A_TASK makes the run fail. With a fixed window the retry is one period after the job
        // was added: addedTime + 60000 ms.
        runConfig("retry", "\"NOT_A_TASK\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":60000,\"repeat_count\":3,"
                + "\"schedule_type\":\"FIXED_WINDOW\"}");
        await(() -> androidJob() != null);

        JobStatus retried = sdk.getJobStore().findByName("retry");
        assertEquals(1, retried.params.currentExecuteCount);
        assertEquals(retried.params.addedTime + 60000L, retried.params.scheduleTime);
        assertEquals(retried.params.scheduleTime, new PipelineBundleMapper().deserialize(androidJob().getTransientExtras())
                .getSchedule().scheduleTime);
    }

    @Test
    public void aConfigUpdateWithoutAKeyThatReadsKeepsTheConfigAndEndsInItsError() throws Exception {
        sdk.getSdkEnabled().setOn(true);
        AppContext.setAppContext(app);
        List<String> failed = new CopyOnWriteArrayList<>();
        listen(failed, new CopyOnWriteArrayList<>());
        runConfig("refresh", "\"UPDATE_CONFIG\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}");
        await(() -> !failed.isEmpty());

        // Each entry is the task type, a space, then the status.
        assertTrue(failed.get(0).startsWith("UPDATE_CONFIG "));
        // config_id 2 is the one runConfig stored, so the failed update left it in place.
        assertEquals(2, sdk.getStateStore().getConfig().configId);
        AppContext.setAppContext(null);
    }

    @Test
    public void startedJobIsRecoveredAfterARestart() {
        // No consent is given, so the job is stored but never runs.
        runConfig("daily", "\"PUBLIC_IP\"", "\"SCREEN_ON\"", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}");
        JobStatus job = sdk.getJobStore().findByName("daily");
        job.state = JobState.STARTED;
        sdk.getJobStore().replace(job);
        sdk.getJobStore().upsert(job);

        // Attaching the application again stands for a restart: a job left STARTED must be put
        // back to waiting with its tasks and triggers intact.
        sdk.setApplication(app);
        JobStatus recovered = sdk.getJobStore().findByName("daily");
        assertEquals(JobState.WAITING_FOR_TRIGGERS, recovered.state);
        assertTrue(sdk.getJobStore().getPending().isEmpty());
        assertEquals("PUBLIC_IP", recovered.tasks.get(0).getType());
        assertEquals("SCREEN_ON", recovered.startTriggers.get(0).getTriggerKey().name());
    }
}
