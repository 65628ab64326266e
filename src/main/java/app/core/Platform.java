package app.core;

import android.os.Build;

/**
 * The platform the SDK runs on, one per process.
 */
public final class Platform {

    private static final Platform INSTANCE = new Platform();

    private Platform() {
    }

    public static Platform get() {
        return INSTANCE;
    }

    public int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public boolean isAndroidGreaterThanOrEqualTo(int sdkInt) {
        return getSDKInt() >= sdkInt;
    }
}
