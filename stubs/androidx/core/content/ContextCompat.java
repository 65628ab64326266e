// Stand-in for AndroidX core's ContextCompat (not served by any registry here).
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
