package sdk.core.video;

import android.content.Context;

import sdk.core.EventRecorder;

/**
 * Logs the connection's changes during a playback.
 */
public class ConnectionListener {
    private final VideoPlayer player;
    public final Context context;

    public ConnectionListener(VideoPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    public void onConnectionChanged(boolean connected) {
        // Each change becomes one CONNECTION_CHANGED event with a boolean connected field, timed
        // when logged.
        player.logEvent("CONNECTION_CHANGED", new EventRecorder.Field[]{new EventRecorder.Field("connected", connected)});
    }
}
