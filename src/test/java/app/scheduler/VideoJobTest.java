package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.CrashReporterHolder;
import app.job.test.VideoTestListener;
import app.tests.result.VideoEvents;
import app.video.VideoTestHolder;
import videoserver.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    /**
     * Listeners may append from the engine's threads while the test reads, hence copy-on-write
     * lists.
     */
    private final List<String> progress = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        sdk.setApplication(app);
        sdk.getSdkEnabled().setOn(true);
        JobEngineTest.listen(errors, progress);
    }

    @After
    public void forgetApplication() {
        // The SDK root keeps the first application it is given, so it is cleared after each test.
        sdk.setApplication(null);
    }

    /**
     * A VIDEO job, repeated after the period given, whose video section holds, under 100 in all, an
     * item never to pick and one at the address; its player reports on the main thread or its own.
     */
    private void runVideoJob(String url, long period, boolean ownThread) {
        // The weight-0 item points at a port nothing answers on, so a run that picked it could not
        // store the expected event. The test_length of 10000 is the length the binder listener
        // hears.
        JobEngineTest.runConfig("video", "\"VIDEO\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":" + period
                + ",\"repeat_count\":-1}", "\"video\":{\"use_exoplayer_threading\":" + ownThread + ",\"test_length\":10000,"
                + "\"tests\":[{\"weight\":0,\"name\":\"sd-opensignal-0\",\"resource\":\"http://127.0.0.1:1/\",\"quality\":\"sd\"},"
                + "{\"weight\":10,\"name\":\"sd-opensignal-1\",\"resource\":\"" + url + "\",\"quality\":\"sd\"}]}");
    }

    @Test
    public void aVideoJobPlaysTheWeightedItemReportsProgressToTheBinderListenerAndStoresItsEvent() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        VideoTestListener.VideoTestListenerStub listener = new VideoTestListener.VideoTestListenerStub() {
            public void onVideoTestResult(String resource, long length) { heard.add(resource + " " + length); }
        };
        // The interface token goes first and the listener binder after it. The parcel is rewound
        // so the holder reads from the token.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.opensignal.sdk.data.task.VideoTestIBinder");
        data.writeStrongBinder(listener);
        data.setDataPosition(0);
        new VideoTestHolder().transact(1, data, Parcel.obtain(), 0);

        String url;
        // The event is stored before the server closes, so the assertions below do not need it
        // running.
        try (VideoServer server = new VideoServer(200000, 10000)) {
            url = server.getUrl();
            runVideoJob(url, 3600000, false);
            JobEngineTest.await(() -> !sdk.getTaskRepository().getAll().isEmpty());
        }

        VideoEvents.FullEvent event = (VideoEvents.FullEvent) sdk.getTaskRepository().getAll().get(0);
        // The event counts all 200000 bytes the server was built to send.
        assertEquals(200000, event.bytes);
        assertEquals(url, event.resourceUsed);
        assertEquals(1, event.bufferingCounter);
        assertTrue(event.videoPlayDuration > 0);
        // The event carries the id of the job it ran in.
        assertEquals(event.taskId, event.id);
        assertTrue(new JSONObject(progress.get(0)).has("PROGRESS"));
        assertEquals(url + " 10000", heard.get(0));
    }

    /** An error reported while the player starts ends that run, and the job runs again on its schedule. */
    @Test
    public void aVideoJobWhoseAddressRefusesAtOnceEndsEachRunInTheTasksErrorAndRunsAgain() throws Exception {
        // A 10 ms period makes runs follow one another quickly, so 20 errors show that the job
        // kept running after each failure.
        runVideoJob("http://127.0.0.1:1/video.mp4", 10, true);
        JobEngineTest.await(() -> errors.size() >= 20);

        assertEquals("VIDEO no_connection", errors.get(0));
        // Failed runs store no event.
        assertTrue(sdk.getTaskRepository().getAll().isEmpty());
    }
}
