package app.ui.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;

/**
 * Once the mascot has shrunk to the dialog's icon size, moves it onto the icon.
 */
public class MonsterArrivalListener extends AnimatorListenerAdapter {

    public final DialogHost controller;
    public final PointF iconCenter;

    public MonsterArrivalListener(DialogHost controller, PointF iconCenter) {
        this.controller = controller;
        this.iconCenter = iconCenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the mascot left the dialog while shrinking, inDialog is false and it is not moved
        // onto an icon that is gone.
        if (controller.inDialog) {
            controller.monsterAnimator.moveTo(controller.monsterView, iconCenter.x, iconCenter.y, 0, 100);
        }
    }
}
