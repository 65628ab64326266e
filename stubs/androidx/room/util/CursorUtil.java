// Stand-in for AndroidX Room's CursorUtil (not served by any registry here).
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {

    private CursorUtil() {
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        // Room also tries the name in backticks; this stub does not.
        return cursor.getColumnIndexOrThrow(name);
    }
}
