package sdk.core.video;

import android.text.TextUtils;

/**
 * The address a legacy video test plays.
 */
public class VideoSource {
    public final String url;

    public VideoSource(String url) {
        this.url = url;
    }

    /**
     * False for a null address as well as an empty one.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
