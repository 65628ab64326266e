/*
 * When an animation ends, puts the dialog's stored titleText into its title view and fades that
 * view to full opacity over 200 ms.
 */
package app.ui.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class FadeInListener extends AnimatorListenerAdapter {
    public final PopupDialog dialog;

    public FadeInListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.dialog.titleView.setText(this.dialog.titleText);
        this.dialog.titleView.animate().alpha(1.0f).setDuration(200L).start();
    }
}
