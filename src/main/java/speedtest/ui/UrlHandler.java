package speedtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;

/**
 * Handles a tapped link of a screen's text: the agreement screen's presenter decides what its links
 * do; any other screen opens the link.
 */
public class UrlHandler {

    public final Activity activity;

    public UrlHandler(Activity activity) {
        this.activity = activity;
    }

    public void onUrlClicked(String url) {
        // Agreement links go to its presenter, which handles data_collection itself and opens
        // other links through the view.
        if (activity instanceof AgreementActivity) {
            ((AgreementActivity) activity).presenter.onUrlClicked(url);
        } else {
            // Throws ActivityNotFoundException when no app can view the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
