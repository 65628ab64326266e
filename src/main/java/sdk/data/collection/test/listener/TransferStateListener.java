package sdk.data.collection.test.listener;

/**
 * Told when a playback task's transfer has changed state.
 */
public interface TransferStateListener {
    /**
     * Carries no arguments, so the new state has to be read from the task.
     */
    void onStateChanged();
}
