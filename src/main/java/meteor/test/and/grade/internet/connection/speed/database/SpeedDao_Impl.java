package meteor.test.and.grade.internet.connection.speed.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.performance.SpeedTestResult;

/**
 * Room's implementation of {@link SpeedDao}.
 */
public final class SpeedDao_Impl implements SpeedDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<SpeedTestResult> insertAdapter;

    public SpeedDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SpeedTestResult>(database) {
            @Override
            public String createQuery() {
                // An id of 0 is inserted as NULL, leaving the key to be assigned; any other id is
                // kept, and a clash aborts the insert.
                return "INSERT OR ABORT INTO `speed_test` (`id`,`name`,`time`,`latitude`,`longitude`,`connection_type`,"
                        + "`network_name`,`network_name_sim`,`latency`,`download_speed`,`upload_speed`,`public_ip`,"
                        + "`internal_ip`,`ssid`,`app_performance`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SpeedTestResult value) {
                // Positions follow the column list above one for one; reorder both together.
                stmt.bindLong(1, value.id);
                bindText(stmt, 2, value.name);
                // timeMillis goes into time, the column getLast orders by.
                stmt.bindLong(3, value.timeMillis);
                stmt.bindDouble(4, value.latitude);
                stmt.bindDouble(5, value.longitude);
                stmt.bindLong(6, value.networkConnectionType);
                bindText(stmt, 7, value.connectionName);
                bindText(stmt, 8, value.networkNameSim);
                stmt.bindLong(9, value.minMedianLatency);
                stmt.bindLong(10, value.downloadSpeedTrimmed);
                stmt.bindLong(11, value.uploadSpeedTrimmed);
                bindText(stmt, 12, value.publicIp);
                bindText(stmt, 13, value.internalIp);
                bindText(stmt, 14, value.ssid);
                bindText(stmt, 15, value.appsPerformanceAsJsonString);
            }
        };
    }

    /**
     * A null string needs an explicit NULL binding.
     */
    static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public long insert(SpeedTestResult result) {
        // These blocking calls must not run inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the new row id; a clash throws, and the transaction is rolled back.
            long id = insertAdapter.insertAndReturnId(result);
            database.setTransactionSuccessful();
            return id;
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls the insert
            // back.
            database.endTransaction();
        }
    }

    @Override
    public SpeedTestResult getLast() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM speed_test ORDER BY time DESC LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        // The cursor and the pooled query are both released in finally, on every path.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            SpeedTestResult result = null;
            // An empty table leaves result null.
            if (cursor.moveToFirst()) {
                result = new SpeedTestResult();
                // Each column is looked up by name, so a missing column throws instead of reading
                // the wrong one.
                result.id = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id"));
                result.name = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name"));
                result.timeMillis = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "time"));
                result.latitude = cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "latitude"));
                result.longitude = cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "longitude"));
                result.networkConnectionType = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "connection_type"));
                result.connectionName = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "network_name"));
                result.networkNameSim = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "network_name_sim"));
                result.minMedianLatency = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "latency"));
                result.downloadSpeedTrimmed = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "download_speed"));
                result.uploadSpeedTrimmed = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "upload_speed"));
                result.publicIp = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "public_ip"));
                result.internalIp = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "internal_ip"));
                result.ssid = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "ssid"));
                // Kept as the stored JSON text; it is not parsed here.
                result.appsPerformanceAsJsonString = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "app_performance"));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
