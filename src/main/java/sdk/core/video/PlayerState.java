package sdk.core.video;

/**
 * The states a legacy player goes through.
 */
public enum PlayerState {
    /**
     * The controller passes every state except this one on to its task.
     */
    PLAYER_PREPARING,
    PLAYER_BUFFERING,
    PLAYER_READY,
    PLAYER_FINISHED
}
