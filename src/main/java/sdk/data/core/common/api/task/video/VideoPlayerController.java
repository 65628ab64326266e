package sdk.data.core.common.api.task.video;

import app.playback.buffer.BufferedPlaybackTask;
import sdk.core.video.PlayerState;
import sdk.core.video.VideoSource;

/**
 * Links a legacy player to the task that set it up: it carries the source and buffer durations
 * the task gave, and takes the player's states and final stats to the task.
 */
public class VideoPlayerController {
    public BufferedPlaybackTask callback;
    public VideoSource source;
    public PlayerState state;
    /**
     * Four durations in ms, in the order VideoPlayer.initialise logs them; null skips that
     * logging.
     */
    public int[] bufferDurations;

    public void onStateChanged(VideoStats stats, PlayerState state) {
        this.state = state;
        BufferedPlaybackTask task = callback;
        // PREPARING is recorded but not sent; BUFFERING maps to BUFFERING and every other state to
        // READY.
        if (task != null && state != PlayerState.PLAYER_PREPARING) {
            task.dispatchEvent(stats, state == PlayerState.PLAYER_BUFFERING ? VideoEvent.BUFFERING : VideoEvent.READY);
        }
    }

    /** The playback ended: its stats become the task's result. */
    public void onFinished(VideoStats stats) {
        this.state = PlayerState.PLAYER_FINISHED;
        BufferedPlaybackTask task = callback;
        if (task != null) {
            // The stats are stored before progress and FINISHED go out, so listeners woken by
            // these calls already find the result.
            task.stats = stats;
            task.dispatchProgress(stats, stats.bytes);
            task.dispatchEvent(stats, VideoEvent.FINISHED);
            task.notifyListeners();
        }
    }
}
