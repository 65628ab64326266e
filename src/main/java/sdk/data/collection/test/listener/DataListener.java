package sdk.data.collection.test.listener;

/**
 * A listener of a playback task's data, kept by the task.
 */
public interface DataListener {
}
