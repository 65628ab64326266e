package meteor.test.and.grade.internet.connection.speed.animation;

import android.animation.ArgbEvaluator;

/**
 * The colour a given fraction of the way from one colour to another, channel by channel.
 */
public class ColorInterpolator {

    public final int from;
    public final int to;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorInterpolator(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Fraction 0 gives from and 1 gives to; values in between blend each ARGB channel.
     */
    public int evaluate(float fraction) {
        return (Integer) evaluator.evaluate(fraction, from, to);
    }
}
