package sdk.core.video;

/**
 * Told of a legacy player's state changes and its progress.
 */
public interface PlayerListener {
    void onStateChanged(PlayerEvent event, PlayerState state);

    /**
     * Called from progressUpdater's loop, about every 500 ms, rather than from the player's
     * looper.
     */
    void onProgress(PlayerEvent event);
}
