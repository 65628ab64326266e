package video.test.progress;

import sdk.core.video.PlayerEvent;
import sdk.core.video.PlayerListener;
import sdk.core.video.PlayerState;
import video.test.BaseTestRunner;

/**
 * Keeps the playback's latest event (address, state, position, bytes) and ends its test when the
 * player finishes.
 */
public class PlaybackProgressReporter implements PlayerListener {
    public final PlayerEvent event = new PlayerEvent();
    private final BaseTestRunner test;

    public PlaybackProgressReporter(BaseTestRunner test) {
        this.test = test;
    }

    @Override
    public void onStateChanged(PlayerEvent event, PlayerState state) {
        event.state = state;
        if (state == PlayerState.PLAYER_FINISHED) {
            test.onPlayerFinished();
        }
    }

    /**
     * Progress is not acted on; the test ends only through onStateChanged.
     */
    @Override
    public void onProgress(PlayerEvent event) {
    }
}
