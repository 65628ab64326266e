/*
 * Answers permission questions by passing each one to a PermissionChecker that is picked once, in
 * the constructor, from the app's target SDK and the running Android version. The boolean helpers
 * treat only PERMISSION_GRANTED as true. Background location instead returns the raw code, or null
 * below Android Q. InstanceHolder keeps a shared instance, so that instance's checker choice lasts
 * for the process.
 */
package app.permission;

import android.content.pm.PackageManager;
import android.os.Build;

import app.core.Platform;

public class PermissionManager {
    public final PermissionChecker checker;

    /**
     * Holder idiom: INSTANCE is built the first time it is read, not when PermissionManager loads.
     */
    public static final class InstanceHolder {
        public static final PermissionManager INSTANCE = new PermissionManager();
    }

    public final boolean hasPermission(String permission) {
        // Any result but PERMISSION_GRANTED counts as denied.
        return this.checker.checkPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasFineLocationPermission() {
        return hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    public boolean hasWifiStatePermission() {
        return hasPermission("android.permission.ACCESS_WIFI_STATE");
    }

    public boolean hasLocationPermission() {
        // Coarse location is queried only when fine location is denied, since either one is
        // enough.
        return hasFineLocationPermission() || hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    public boolean hasNetworkStatePermission() {
        return hasPermission("android.permission.ACCESS_NETWORK_STATE");
    }

    public boolean hasPhoneStatePermission() {
        return hasPermission("android.permission.READ_PHONE_STATE");
    }

    /**
     * Null below Q, where this permission does not exist; otherwise the checker's code, so callers
     * can tell apart denial kinds.
     */
    public Integer getBackgroundLocationPermission() {
        if (!Platform.get().isAndroidGreaterThanOrEqualTo(Build.VERSION_CODES.Q)) {
            return null;
        }
        return this.checker.checkPermission("android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    public PermissionManager() {
        // refreshes the cached target SDK version
        new TargetSdkInfo();
        int targetSdkVersion = TargetSdkInfo.targetSdkVersion;
        // legacy checker for apps targeting API 22 or lower running on API 23 or higher
        boolean useLegacyChecker = targetSdkVersion != -1 && targetSdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1
                && Platform.get().isAndroidGreaterThanOrEqualTo(Build.VERSION_CODES.M);
        this.checker = useLegacyChecker ? new LegacyPermissionChecker() : new ContextPermissionChecker();
    }
}
