package common.graphics.paint.util;

import android.graphics.Paint;

/**
 * Shifts a coordinate by a fraction of a paint's stroke, so a stroked shape stays inside its
 * bounds: with a 6 px stroke and a divisor of 2, 10 becomes 13 or 7.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    public static float addStrokeFraction(Paint paint, float divisor, float value) {
        // A zero divisor gives an infinite value, or NaN with a zero stroke.
        return value + paint.getStrokeWidth() / divisor;
    }

    public static float subtractStrokeFraction(Paint paint, float divisor, float value) {
        return value - paint.getStrokeWidth() / divisor;
    }
}
