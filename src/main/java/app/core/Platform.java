package app.core;

import android.database.Cursor;
import android.os.Build;

/**
 * The platform the SDK runs on, one per process.
 */
public final class Platform {

    /**
     * Built eagerly when the class loads, so get() always returns this instance.
     */
    private static final Platform INSTANCE = new Platform();

    private Platform() {
    }

    public static Platform get() {
        return INSTANCE;
    }

    public int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Also true when the running release equals sdkInt.
     */
    public boolean isAndroidGreaterThanOrEqualTo(int sdkInt) {
        return getSDKInt() >= sdkInt;
    }

    /**
     * Whether the cursor's column holds a floating-point value in the current row.
     */
    public boolean isFloat(Cursor cursor, int column) {
        // A null, integer, text or blob value gives false.
        return cursor.getType(column) == Cursor.FIELD_TYPE_FLOAT;
    }

    /**
     * Whether the cursor's column holds an integer value in the current row.
     */
    public boolean isLong(Cursor cursor, int column) {
        // A null or floating-point value gives false.
        return cursor.getType(column) == Cursor.FIELD_TYPE_INTEGER;
    }
}
