package video.test;

import sdk.core.video.EmptyVideoSource;
import sdk.core.video.LoaderCallback;
import sdk.core.video.VideoSource;
import sdk.core.video.VideoUrlLoader;

/**
 * Video test that resolves the playable source through a loader before starting playback.
 */
public abstract class RetryingVideoTest extends VideoTest {
    public final String label;
    public transient VideoUrlLoader loader;
    public int retryCount;

    public RetryingVideoTest(final String label) {
        this.label = label;
    }
    /**
     * Loads the source through the loader, retrying while the test runs and falling back to
     * an empty source after more than 20 retries.
     */
    @Override
    public void startPlayback(VideoSource pConfig, final String id) {
        loader = createLoader(id);
        LoaderCallback listener = new LoaderCallback() {
            @Override
            public void onResult(VideoSource source) {
                // A source with an address is played; without one the loader is asked again.
                if (source.hasUrl()) {
                    RetryingVideoTest.super.startPlayback(source, id);
                    return;
                }
                // Each callback either retries or, after more than 20 retries (the 22nd callback),
                // plays an empty source. The counter then resets for the next run.
                if (running.get()) {
                    if (retryCount > 20) {
                        RetryingVideoTest.super.startPlayback(new EmptyVideoSource(), id);
                        retryCount = 0;
                    } else {
                        retryCount++;
                        // Retries reuse the same callback, so retryCount accumulates across
                        // attempts.
                        loader.load(pConfig.url, label, this);
                    }
                }
            }
        };

        loader.load(pConfig.url, label, listener);
    }

    public abstract VideoUrlLoader createLoader(String id);
}
