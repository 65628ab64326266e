package sdk.core.video;

import android.content.Context;

import sdk.core.EventRecorder;

/**
 * Logs the mobile network operator during a playback.
 */
public class TelephonyListener {
    private final VideoPlayer player;
    public final Context context;

    public TelephonyListener(VideoPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    /**
     * Runs on the handler given to TelephonyMonitor.start, once per start, and the name goes into
     * the player's event log.
     */
    public void onOperator(String operator) {
        player.logEvent("NETWORK_OPERATOR", new EventRecorder.Field[]{new EventRecorder.Field("operator", operator)});
    }
}
