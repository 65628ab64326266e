package app.permission;

import compat.core.content.PermissionCompat;

import sdk.common.android.support.app.AppContext;

public class ContextPermissionChecker implements PermissionChecker {
    @Override
    public int checkPermission(String permission) {
        // A result of 0 is taken as granted by PermissionManager.
        return PermissionCompat.checkSelfPermission(AppContext.context, permission);
    }
}
