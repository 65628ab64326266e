/*
 * Keeps one shared, writable SQLite database holding the reports table, opened on demand through
 * the nested SQLiteOpenHelper. getInstance first builds the shared instance, whose constructor
 * stores the helper in a static field, and then opens the database from that helper, so the helper
 * must exist before the database is opened. The helper builds the table from shared and
 * report-specific column definitions. On a version increase it applies generated upgrade
 * statements. It drops and rebuilds the table when an upgrade fails or when the version goes down.
 */
package video.test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sdk.util.AppContext;
import telephony.cells.ReportSection;
import video.test.store.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public class ReportDatabase implements DatabaseProvider {
    /**
     * Assigned by the constructor, which getInstance calls only while instance is null.
     */
    public static ReportDatabaseHelper helper;
    public static volatile SQLiteDatabase database;
    public static volatile ReportDatabase instance;
    @Override
    public SQLiteDatabase getDatabase() {
        // Returns the static field, which stays null until getInstance has opened the database at
        // least once.
        return database;
    }

    public ReportDatabase() {
        helper = new ReportDatabaseHelper(AppContext.getAppContext());
    }

    public static ReportDatabase getInstance() {
        // The unlocked check lets later calls skip the lock. The fields are volatile, so a call
        // that skips it sees them whole.
        if (instance == null || database == null) {
            synchronized (ReportDatabase.class) {
                // Instance and database are checked separately. If getWritableDatabase throws, the
                // instance still exists but database stays null, so the next call tries to open it
                // again.
                if (instance == null) {
                    instance = new ReportDatabase();
                }
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    public static class ReportDatabaseHelper extends SQLiteOpenHelper {
        public ReportDatabaseHelper(Context context) {
            // SQLiteOpenHelper compares this version with the one stored in the file on first
            // open, then calls onCreate, onUpgrade or onDowngrade to match.
            super(context, "reports", null, 3057000);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            List<String> creationStrings = new ArrayList<>();
            creationStrings.add(new StringBuilder().append("create table reports (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(AppContext.commonColumns()).append(",")
                    .append(AppContext.baseColumns() + "," + AppContext.getColumnDefinitions(ReportSection.ReportColumn.values()))
                    .append(" )").toString());
            // Each statement runs in its own try; an exception is caught and the loop goes on to
            // the next statement.
            for (String creationString : creationStrings) {
                try {
                    db.execSQL(creationString);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Statements run in this order: table alters, column upgrades, then indexes. The first
            // list must accept addAll.
            List<String> alterStatements = AppContext.alterStatements(newVersion, oldVersion, "reports");
            alterStatements.addAll(AppContext.getUpgradeStatements(newVersion, oldVersion, "reports", ReportSection.ReportColumn.values()));
            alterStatements.addAll(AppContext.indexStatements(newVersion, oldVersion, "reports"));
            // The first statement that throws stops the rest. The table is then dropped and
            // rebuilt empty by onCreate, so its stored rows are lost.
            try {
                for (String alterStatement : alterStatements) {
                    db.execSQL(alterStatement);
                }
            } catch (Exception ignored) {
                // The drop has its own try, so a missing table still leads to onCreate.
                try {
                    db.execSQL("drop table reports");
                } catch (Exception ignored2) {
                }
                onCreate(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every downgrade discards the table's rows and recreates it with the current columns.
            try {
                db.execSQL("drop table reports");
            } catch (Exception ignored) {
            }
            onCreate(db);
        }
    }
}
