// Stand-in for AndroidX sqlite's SupportSQLiteProgram (not served by any registry here): the
// bindings of a statement's arguments, 1-based.
package androidx.sqlite.db;

public interface SupportSQLiteProgram {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);
}
