// Stand-in for AndroidX Room's RoomDatabase (not served by any registry here): opens the generated
// database through its open helper and runs transactions on android.database.sqlite.
package androidx.room;

import android.content.Context;
import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RoomDatabase {

    private SupportSQLiteOpenHelper openHelper;

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
    }

    /**
     * Transactions here are never suspending ones, so there is nothing to check.
     */
    public void assertNotSuspendingTransaction() {
    }

    public void beginTransaction() {
        openHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        openHelper.getWritableDatabase().endTransaction();
    }

    public Cursor query(SupportSQLiteQuery query) {
        return openHelper.getWritableDatabase().query(query);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return openHelper.getWritableDatabase().compileStatement(sql);
    }

    /**
     * What the app may be told of the database; the app asks to be told of nothing here.
     */
    public abstract static class Callback {
    }

    public static class Builder<T extends RoomDatabase> {

        private final Context context;
        private final Class<T> type;
        private final String name;
        private final List<Migration> migrations = new ArrayList<>();

        Builder(Context context, Class<T> type, String name) {
            this.context = context;
            this.type = type;
            this.name = name;
        }

        public Builder<T> addMigrations(Migration... migrations) {
            this.migrations.addAll(Arrays.asList(migrations));
            return this;
        }

        /**
         * The callback is dropped, so unlike with Room it never hears of the database being
         * created or opened.
         */
        public Builder<T> addCallback(Callback callback) {
            return this;
        }

        /**
         * Queries are allowed on any thread here, so there is nothing to switch on.
         */
        public Builder<T> allowMainThreadQueries() {
            return this;
        }

        public T build() {
            try {
                T database = type.cast(Class.forName(type.getName() + "_Impl").getDeclaredConstructor().newInstance());
                database.init(new DatabaseConfiguration(context, name, migrations));
                return database;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + type.getName(), e);
            }
        }
    }
}
