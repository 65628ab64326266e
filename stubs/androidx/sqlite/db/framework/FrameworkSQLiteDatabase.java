// Stand-in for AndroidX sqlite's framework database (not served by any registry here): hands every
// call to android.database.sqlite.
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {

    private final SQLiteDatabase database;

    public FrameworkSQLiteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        return database.rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            query.bindTo(new FrameworkSQLiteProgram(sqliteQuery));
            return new android.database.sqlite.SQLiteCursor(driver, editTable, sqliteQuery);
        }, query.getSql(), new String[0], null);
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(database.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Binds a query's arguments to the platform's program.
     */
    static class FrameworkSQLiteProgram implements SupportSQLiteProgram {

        private final SQLiteProgram program;

        FrameworkSQLiteProgram(SQLiteProgram program) {
            this.program = program;
        }

        @Override
        public void bindNull(int index) {
            program.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            program.bindLong(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            program.bindDouble(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            program.bindString(index, value);
        }
    }
}
