package meteor.test.and.grade.internet.connection.speed.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Once an app lifted out of a slot has flown back to the grid, puts it into the grid and leaves
 * the slot empty.
 */
public class ChosenAnimationListener extends AnimatorListenerAdapter {

    public final AppChooserActivity.AppSlot slot;
    public final View floatingView;

    public ChosenAnimationListener(AppChooserActivity.AppSlot slot, View floatingView) {
        this.slot = slot;
        this.floatingView = floatingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The floating view's context is the chooser activity itself.
        AppChooserActivity activity = (AppChooserActivity) floatingView.getContext();
        floatingView.setVisibility(View.GONE);
        // dragSlot's app is put back in the grid before dragSlot is cleared below.
        AppChooserActivity.addAppView(activity, activity.dragSlot.app);
        activity.dragSlot.bindApp(null);
        activity.dragSlot.markChosen(null);
        // Frees the slot the app was lifted from for another app.
        slot.state = AppChooserActivity.SlotState.EMPTY;
    }
}
