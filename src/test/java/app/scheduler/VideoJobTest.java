package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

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
import app.task.CallbackHandle;
import app.task.ResultListener;
import app.tests.result.VideoEvents;
import app.video.VideoTestHolder;
import videoserver.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private final List<CallbackHandle> progress = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        sdk.setApplication(app);
        sdk.getSdkEnabled().setOn(true);
        sdk.getJobController().getCallbackHost().service.resultListener.set(new ResultListener<CallbackHandle>() {
            public void onFailure(String id, String type, CallbackHandle result) {}
            public void onRemoteError(String id) {}
            public void onResult(String id, CallbackHandle result) {}
            public void onStatus(String id, String type, String status) { errors.add(status); }
            public void onTaggedResult(String id, String type, CallbackHandle result) { progress.add(result); }
        });
    }

    @After
    public void forgetApplication() {
        sdk.setApplication(null);
    }

    /** A VIDEO job whose video section holds, under 100 in all, an item never to pick and one at the address. */
    private void runVideoJob(String url) {
        JobEngineTest.runConfig("video", "\"VIDEO\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}",
                "\"video\":{\"test_length\":10000,\"tests\":[{\"weight\":0,\"name\":\"sd-opensignal-0\",\"resource\":\"http://127.0.0.1:1/\",\"quality\":\"sd\"},"
                        + "{\"weight\":10,\"name\":\"sd-opensignal-1\",\"resource\":\"" + url + "\",\"quality\":\"sd\"}]}");
    }

    @Test
    public void aVideoJobPlaysTheWeightedItemReportsProgressToTheBinderListenerAndStoresItsEvent() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        VideoTestListener.VideoTestListenerStub listener = new VideoTestListener.VideoTestListenerStub() {
            public void onVideoTestResult(String resource, long length) { heard.add(resource + " " + length); }
        };
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.opensignal.sdk.data.task.VideoTestIBinder");
        data.writeStrongBinder(listener);
        data.setDataPosition(0);
        new VideoTestHolder().transact(1, data, Parcel.obtain(), 0);

        String url;
        try (VideoServer server = new VideoServer(200000, 10000)) {
            url = server.getUrl();
            runVideoJob(url);
            JobEngineTest.await(() -> !sdk.getTaskRepository().getAll().isEmpty());
        }

        VideoEvents.FullEvent event = (VideoEvents.FullEvent) sdk.getTaskRepository().getAll().get(0);
        assertEquals(200000, event.bytes);
        assertEquals(url, event.resourceUsed);
        assertEquals(1, event.bufferingCounter);
        assertTrue(event.videoPlayDuration > 0);
        assertTrue(progress.get(0) instanceof VideoEvents.ProgressEvent);
        assertEquals(url + " 10000", heard.get(0));
    }

    @Test
    public void aVideoJobWhoseAddressDoesNotAnswerEndsInTheTasksError() throws Exception {
        runVideoJob("http://127.0.0.1:1/video.mp4");
        JobEngineTest.await(() -> !errors.isEmpty());

        assertEquals("no_connection", errors.get(0));
        assertTrue(sdk.getTaskRepository().getAll().isEmpty());
    }
}
