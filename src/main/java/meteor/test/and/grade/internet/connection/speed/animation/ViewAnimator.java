package meteor.test.and.grade.internet.connection.speed.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

/**
 * Moves and scales views with the platform's view animations.
 */
public class ViewAnimator {

    public final Context context;

    public ViewAnimator(Context context) {
        this.context = context;
    }

    public void moveTo(View view, float x, float y, long delay, long duration) {
        // The view's property animator is shared, so the listener is cleared to stop one set by an
        // earlier call from firing again.
        view.animate().x(x).y(y).setStartDelay(delay).setDuration(duration).setListener(null).start();
    }

    public void animateTo(View view, float x, float y, long delay, long duration, Animator.AnimatorListener listener,
            TimeInterpolator interpolator) {
        view.animate().x(x).y(y).setStartDelay(delay).setDuration(duration).setInterpolator(interpolator)
                .setListener(listener).start();
    }

    /**
     * Scales the view so that its width becomes size pixels.
     */
    public void scaleTo(View view, float size, long delay, long duration, Animator.AnimatorListener listener) {
        // An unmeasured view (width 0) keeps scale 1 instead of dividing by zero; width 200 with
        // size 100 gives 0.5.
        float scale = view.getWidth() == 0 ? 1f : size / view.getWidth();
        view.animate().scaleX(scale).scaleY(scale).setStartDelay(delay).setDuration(duration).setListener(listener).start();
    }
}
