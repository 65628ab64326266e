/*
 * Asks androidx PermissionChecker.checkSelfPermission, using the app context, about a permission
 * and returns its result code unchanged.
 */
package app.permission;

import app.sdk.util.AppContext;

public class LegacyPermissionChecker implements PermissionChecker {
    @Override
    public int checkPermission(String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(AppContext.getAppContext(), permission);
    }
}
