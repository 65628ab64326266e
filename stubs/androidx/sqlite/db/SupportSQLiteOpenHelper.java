// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper (not served by any registry here).
package androidx.sqlite.db;

public interface SupportSQLiteOpenHelper {

    SupportSQLiteDatabase getWritableDatabase();
}
