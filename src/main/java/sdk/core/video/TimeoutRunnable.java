package sdk.core.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Checks every half second, until the playback ends, that it has not been initialising or
 * buffering longer than its timeouts, and ends it if it has.
 */
public class TimeoutRunnable implements Runnable {
    private final VideoPlayer player;

    public TimeoutRunnable(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Nothing else cancels this half-second chain, so it stops here once the playback has
        // finished.
        if (player.stopped.get()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Both sides are on the uptime clock, so initialisationStartTime must be set from
        // SystemClock.uptimeMillis before the first run.
        if (!player.ready && now - player.initialisationStartTime > player.initialisationTimeout) {
            player.onTimeout("INITIALISATION_TIMEOUT");
        } else if (player.bufferingSince != 0 && now - player.bufferingSince > player.bufferingTimeout) {
            // A bufferingSince of 0 means not buffering, and READY puts it back to 0.
            player.onTimeout("BUFFERING_TIMEOUT");
        } else {
            // Reschedules itself on the same looper, while a timeout ends the chain instead.
            new Handler(Looper.myLooper()).postDelayed(this, 500);
        }
    }
}
