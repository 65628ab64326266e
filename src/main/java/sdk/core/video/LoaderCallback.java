package sdk.core.video;

/**
 * Told what a loader found: a source without an address when it found none.
 */
public interface LoaderCallback {
    /**
     * Check source.hasUrl() before playing, because a lookup that found nothing still arrives as a
     * source.
     */
    void onResult(VideoSource source);
}
