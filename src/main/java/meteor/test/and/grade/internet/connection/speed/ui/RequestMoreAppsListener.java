package meteor.test.and.grade.internet.connection.speed.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Opens an email asking for more apps in the chooser.
 */
public class RequestMoreAppsListener implements View.OnClickListener {

    public final AppChooserActivity activity;

    public RequestMoreAppsListener(AppChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A bare mailto: leaves the recipient to the user; ACTION_SENDTO offers only apps that
        // handle email.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.request_more_apps)));
    }
}
