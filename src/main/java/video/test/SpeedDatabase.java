/*
 * Keeps one shared, writable SQLite database holding the speed table, opened on demand by
 * getInstance through the nested helper, which the constructor stores. The table combines common,
 * base and speed-test enum columns with the SpeedColumns definitions. An upgrade runs alter,
 * column-upgrade, SpeedColumns and index statements in that order, and drops and recreates the
 * table when one of them throws an SQLException. A downgrade always drops and recreates it.
 */
package video.test;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sdk.util.AppContext;
import app.collection.db.speedtest.SpeedTestColumn;
import telephony.cells.SpeedColumns;
import video.test.store.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public class SpeedDatabase implements DatabaseProvider {
    /**
     * Set by the constructor, which getInstance runs only while instance is null, before it opens
     * the database.
     */
    public static SpeedDatabaseHelper helper;
    public static SQLiteDatabase database;
    public static SpeedDatabase instance;

    public SpeedDatabase() {
        helper = new SpeedDatabaseHelper(AppContext.getAppContext());
    }

    public static SpeedDatabase getInstance() {
        // The checks are separate, so an open that threw leaves database null, and the next call
        // tries again with the existing instance.
        if (instance == null || database == null) {
            synchronized (SpeedDatabase.class) {
                if (instance == null) {
                    instance = new SpeedDatabase();
                }
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    public static class SpeedDatabaseHelper extends SQLiteOpenHelper {
        public SpeedDatabaseHelper(Context context) {
            // When this version differs from the one stored in the file, SQLiteOpenHelper calls
            // onUpgrade or onDowngrade on first open.
            super(context, "speed", null, 3057000);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            List<String> creationStrings = new ArrayList<>();
            // One create statement joins four column groups with commas, in the order common,
            // base, speed-test enum, then SpeedColumns.
            creationStrings.add(
                    new StringBuilder()
                             .append("create table speed (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                            .append(AppContext.commonColumns()).append(",")
                            .append(
                                AppContext.baseColumns() + ","
                                        + AppContext.getColumnDefinitions(SpeedTestColumn.values())
                                        + ","
                                        + SpeedColumns.columnDefinitions())
                            .append(" )")
                            .toString());

            // A statement that throws is caught, and the loop continues.
            for (String creationString : creationStrings) {
                try {
                    db.execSQL(creationString);
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Building the statement list is inside the try too. Only SQLException leads to the
            // drop and rebuild; any other exception leaves this method.
            try {
                List<String> alterStatements = AppContext.alterStatements(newVersion, oldVersion, "speed");
                alterStatements.addAll(
                    AppContext.getUpgradeStatements(
                        newVersion, oldVersion, "speed", SpeedTestColumn.values()));
                alterStatements.addAll(SpeedColumns.alterStatements(newVersion, oldVersion, "speed"));
                alterStatements.addAll(
                    AppContext.indexStatements(newVersion, oldVersion, "speed"));
                for (String alterStatement : alterStatements) {
                    db.execSQL(alterStatement);
                }
            } catch (SQLException e) {
                // The drop has its own try, so onCreate runs even when the table is already gone.
                try {
                    db.execSQL("drop table speed");
                } catch (Exception e1) {
                }

                onCreate(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every downgrade loses the stored speed rows, because the table is recreated empty.
            try {
                db.execSQL("drop table speed");
            } catch (Exception ignore) {
            }
            onCreate(db);
        }
    }
}
