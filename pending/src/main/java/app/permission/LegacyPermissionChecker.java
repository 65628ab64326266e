package app.permission;

import sdk.common.android.support.app.AppContext;

import support.android.content.permission.compat.LegacyPermissionCompat;

public class LegacyPermissionChecker implements PermissionChecker {
    @Override
    public int checkPermission(String permission) {
        // Used only for apps targeting API 22 or lower on API 23 and up.
        return LegacyPermissionCompat.checkSelfPermission(AppContext.context, permission);
    }
}
