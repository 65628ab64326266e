package app.video;

import android.os.RemoteException;

import app.core.CrashReporterHolder;
import app.job.test.VideoTestBinder;
import app.job.test.VideoTestListener;
import app.remote.TestType;
import app.task.ResourceObserver;

/**
 * The video test's binder: it follows the SDK's video tests and hands their progress to the
 * listener registered through it.
 */
public class VideoTestHolder extends VideoTestBinder.VideoTestStub implements ResourceObserver {

    public volatile VideoTestListener listener;

    public VideoTestHolder() {
        // Constructing a holder registers it under VIDEO.
        CrashReporterHolder.INSTANCE.observerRegistry().observers.put(TestType.VIDEO, this);
    }

    @Override
    public void onProgress(String type, long progress) throws RemoteException {
        // The volatile field is read once, so a listener cleared on another thread between the
        // check and the call is never called as null.
        VideoTestListener listener = this.listener;
        if (listener != null) {
            listener.onVideoTestResult(type, progress);
        }
    }
}
