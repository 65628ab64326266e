package video.test;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.core.video.VideoPlayer;
import video.test.progress.PlaybackProgressReporter;

/**
 * A test that plays through a player; it runs until the player finishes, then finishes itself.
 */
public abstract class BaseTestRunner extends BaseTest {
    public VideoPlayer player;
    public final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public void perform(TestInstruction instruction) {
        // An existing player listener is kept; only a missing one gets a reporter tied to this
        // test.
        if (player.listener == null) {
            player.listener = new PlaybackProgressReporter(this);
        }
    }

    /** The player finished: the test is no longer running. */
    public void onPlayerFinished() {
        // Cleared before finish, so finish listeners already see the test as not running.
        running.set(false);
        finish();
    }
}
