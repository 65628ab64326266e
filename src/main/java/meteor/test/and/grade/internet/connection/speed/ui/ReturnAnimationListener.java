package meteor.test.and.grade.internet.connection.speed.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Once a grid app dropped outside the slots has flown back, shows it in the grid again.
 */
public class ReturnAnimationListener extends AnimatorListenerAdapter {

    public final AppChooserActivity.AppSlot slot;
    public final View floatingView;

    public ReturnAnimationListener(AppChooserActivity.AppSlot slot, View floatingView) {
        this.slot = slot;
        this.floatingView = floatingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppChooserActivity activity = (AppChooserActivity) floatingView.getContext();
        floatingView.setVisibility(View.GONE);
        // The grid item was hidden while its copy floated; showing it puts the app back where it
        // was.
        slot.container.setVisibility(View.VISIBLE);
        // Only the drag state is cleared; unlike a return from a slot, no slot state changes here.
        activity.dragSlot.bindApp(null);
        activity.dragSlot.markChosen(null);
    }
}
