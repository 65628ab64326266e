package sdk.core.video;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import sdk.network.ConnectionChecker;
import sdk.network.TelephonyMonitor;

/**
 * A legacy video player whose ExoPlayer reports on a thread of its own.
 */
public class ExoVideoPlayer extends VideoPlayer {
    private HandlerThread thread;

    public ExoVideoPlayer(Context context, TelephonyMonitor telephonyMonitor, ConnectionChecker connectionChecker, int parserVersion) {
        super(context, telephonyMonitor, connectionChecker, parserVersion);
    }

    @Override
    protected synchronized Looper looper() {
        // Synchronized so concurrent first calls start only one thread; later calls reuse its
        // looper.
        if (thread == null) {
            thread = new HandlerThread("ExoVideoPlayer");
            thread.start();
        }
        // getLooper waits until the started thread has its looper ready.
        return thread.getLooper();
    }
}
