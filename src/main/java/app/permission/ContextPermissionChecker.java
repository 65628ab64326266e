/*
 * Asks ContextCompat.checkSelfPermission, using the app context, whether a permission is granted,
 * and returns its raw result code.
 */
package app.permission;

import androidx.core.content.ContextCompat;

import app.sdk.util.AppContext;

public class ContextPermissionChecker implements PermissionChecker {
    @Override
    public int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getAppContext(), permission);
    }
}
