package sdk.core.video;

/**
 * Finds the playable address of a video from its page address and label.
 */
public interface VideoUrlLoader {
    /**
     * There is no return value, so the result comes only through callback.
     */
    void load(String url, String label, LoaderCallback callback);
}
