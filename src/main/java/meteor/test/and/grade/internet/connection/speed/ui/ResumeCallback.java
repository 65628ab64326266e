package meteor.test.and.grade.internet.connection.speed.ui;

import app.ui.rating.DialogHost;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Back on screen, puts the mascot back in place.
 */
public class ResumeCallback implements DialogHost.ReadyListener {

    public final AppChooserActivity activity;

    public ResumeCallback(AppChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // Posted rather than run at once, so the refresh follows the work already queued on the
        // handler's thread.
        activity.handler.post(activity.refreshTask);
    }
}
