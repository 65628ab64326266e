package meteor.test.and.grade.internet.connection.speed.listeners;

import android.animation.ValueAnimator;

import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;

/**
 * Moves one tail line of the meteor to its animator's current length and redraws.
 */
public class TailUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final Meteor meteor;
    public final int index;

    public TailUpdateListener(Meteor meteor, int index) {
        this.meteor = meteor;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails; index must lie within
        // tailOffsets.
        meteor.tailOffsets[index] = (Float) animation.getAnimatedValue();
        // Redraws on every frame so the tail follows the animated value.
        meteor.invalidate();
    }
}
