/*
 * Reads the app's target SDK into a static field each time an instance is built; it stays -1 while
 * no app context exists.
 */
package app.permission;

import android.content.Context;

import app.sdk.util.AppContext;

public class TargetSdkInfo {
    public static int targetSdkVersion = -1;

    public TargetSdkInfo() {
        Context context = AppContext.getAppContext();
        if (context != null) {
            targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        }
    }
}
