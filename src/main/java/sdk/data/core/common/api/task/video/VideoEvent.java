package sdk.data.core.common.api.task.video;

/**
 * The transfer events of a legacy playback.
 */
public enum VideoEvent {
    BUFFERING,
    READY,
    /**
     * Sent only by the controller's onFinished, never by onStateChanged.
     */
    FINISHED
}
