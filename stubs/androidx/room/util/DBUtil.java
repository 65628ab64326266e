// Stand-in for AndroidX Room's DBUtil (not served by any registry here).
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class DBUtil {

    private DBUtil() {
    }

    public static Cursor query(RoomDatabase database, SupportSQLiteQuery query, boolean maybeCopy,
            CancellationSignal signal) {
        // Room honours maybeCopy and the cancellation signal; this stub ignores both.
        return database.query(query);
    }
}
