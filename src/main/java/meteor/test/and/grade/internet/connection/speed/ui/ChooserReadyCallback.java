package meteor.test.and.grade.internet.connection.speed.ui;

import app.ui.rating.DialogHost;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * With the grid filled and the mascot in place, the mascot tells how to choose apps.
 */
public class ChooserReadyCallback implements DialogHost.ReadyListener {

    public final AppChooserActivity activity;

    public ChooserReadyCallback(AppChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // Reached through the host's ready signal, so the tip appears only once the mascot is in
        // place.
        activity.chooser.showMessage(activity.getString(R.string.app_chooser_tip));
    }
}
