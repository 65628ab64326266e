package meteor.test.and.grade.internet.connection.speed.ui;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Saves the choices and goes back to test how the chosen apps perform.
 */
public class TestPerformanceListener implements View.OnClickListener {

    public final AppChooserActivity activity;

    public TestPerformanceListener(AppChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Saving and closing are left to finishChooser, called here with the flag false.
        AppChooserActivity.finishChooser(activity, false);
    }
}
