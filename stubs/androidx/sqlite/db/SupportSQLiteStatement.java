// Stand-in for AndroidX sqlite's SupportSQLiteStatement (not served by any registry here).
package androidx.sqlite.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {

    long executeInsert();
}
