package sdk.core.video;

import android.os.Handler;
import android.os.Looper;

/**
 * Ends the playback once its global timeout has passed.
 */
public class GlobalTimeoutRunnable implements Runnable {
    private final VideoPlayer player;

    public GlobalTimeoutRunnable(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // The delay is read when this runs, so globalTimeout must be set before then.
        new Handler(Looper.myLooper()).postDelayed(() -> player.onTimeout("GLOBAL_TIMEOUT"), player.globalTimeout);
    }
}
