package sdk.core.video;

import android.content.Context;
import android.os.Looper;

import sdk.network.ConnectionChecker;
import sdk.network.TelephonyMonitor;

/**
 * A legacy video player whose ExoPlayer reports on the main thread.
 */
public class MediaVideoPlayer extends VideoPlayer {

    public MediaVideoPlayer(Context context, TelephonyMonitor telephonyMonitor, ConnectionChecker connectionChecker, int parserVersion) {
        super(context, telephonyMonitor, connectionChecker, parserVersion);
    }

    @Override
    protected Looper looper() {
        // The player's state callbacks, and so the stats they update, all run on the main thread.
        return Looper.getMainLooper();
    }
}
