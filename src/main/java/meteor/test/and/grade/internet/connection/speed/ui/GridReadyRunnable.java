package meteor.test.and.grade.internet.connection.speed.ui;

import java.util.Arrays;
import java.util.List;

import app.performance.AppChoiceLookup;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Once the grid is laid out, fills it with every configured app not in a slot, then tells the
 * chooser it is ready.
 */
public class GridReadyRunnable implements Runnable {

    public final AppChooserActivity activity;

    public GridReadyRunnable(AppChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Chosen apps are matched with equals and skipped, so no app is both in a slot and in the
        // grid.
        List<AppChoiceLookup> chosen = Arrays.asList(activity.chosenApps);
        for (AppChoiceLookup app : activity.allApps) {
            if (!chosen.contains(app)) {
                AppChooserActivity.addAppView(activity, app);
            }
        }
        // Signalled only after every view has been added.
        activity.onChooserReady();
    }
}
