// Stand-in for AndroidX sqlite's framework statement (not served by any registry here): hands
// every call to android.database.sqlite.SQLiteStatement.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

final class FrameworkSQLiteStatement extends FrameworkSQLiteDatabase.FrameworkSQLiteProgram
        implements SupportSQLiteStatement {

    private final SQLiteStatement statement;

    FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }
}
