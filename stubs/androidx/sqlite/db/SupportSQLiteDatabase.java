// Stand-in for AndroidX sqlite's SupportSQLiteDatabase (not served by any registry here): the
// database calls the app's Room code makes.
package androidx.sqlite.db;

import android.database.Cursor;

public interface SupportSQLiteDatabase {

    void execSQL(String sql);

    Cursor query(SupportSQLiteQuery query);

    SupportSQLiteStatement compileStatement(String sql);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
