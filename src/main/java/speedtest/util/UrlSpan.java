package speedtest.util;

import android.text.style.URLSpan;
import android.view.View;

import speedtest.ui.UrlHandler;

/**
 * A link that hands its tap to a UrlHandler instead of opening the URL itself.
 */
public class UrlSpan extends URLSpan {

    public final UrlHandler handler;

    public UrlSpan(String url, UrlHandler handler) {
        super(url);
        this.handler = handler;
    }

    @Override
    public void onClick(View widget) {
        // Replaces URLSpan's own opening of the link, and getURL() is the string given to the
        // constructor.
        handler.onUrlClicked(getURL());
    }
}
