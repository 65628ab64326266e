// Stand-in for AndroidX core's PermissionChecker (not served by any registry here): a permission
// counts as granted only when the platform grants it and its app op, if it has one, allows it.
package androidx.core.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {

    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_DENIED_APP_OP = -2;

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return PERMISSION_GRANTED;
        }
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        return appOps.noteProxyOpNoThrow(op, context.getPackageName()) == AppOpsManager.MODE_ALLOWED
                ? PERMISSION_GRANTED : PERMISSION_DENIED_APP_OP;
    }
}
