package meteor.test.and.grade.internet.connection.speed.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.performance.AppChoice;

/**
 * Room's implementation of {@link SpeedTestDao}.
 */
public final class SpeedTestDao_Impl implements SpeedTestDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<AppChoice> insertAdapter;

    public SpeedTestDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AppChoice>(database) {
            @Override
            public String createQuery() {
                // With name as primary key, OR REPLACE removes any row of the same name before
                // inserting.
                return "INSERT OR REPLACE INTO `app_choice` (`name`,`position`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppChoice value) {
                // A null name binds NULL, which the NOT NULL name column rejects.
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                stmt.bindLong(2, value.position);
            }
        };
    }

    @Override
    public void insert(AppChoice choice) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(choice);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public AppChoice findByName(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_choice WHERE name= ? limit 1", 1);
        // A null name binds NULL; name= NULL matches no row, so the result is null.
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are resolved once, before reading; a missing column throws.
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int positionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            AppChoice result = null;
            // Only the first row is read; the key and LIMIT 1 allow no more.
            if (cursor.moveToFirst()) {
                result = new AppChoice(cursor.getString(nameColumn), cursor.getInt(positionColumn));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
