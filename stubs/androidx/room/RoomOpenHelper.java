// Stand-in for AndroidX Room's RoomOpenHelper (not served by any registry here): opens the
// database with android.database.sqlite, creates it through the generated delegate, and upgrades
// it along the shortest path of the builder's migrations.
package androidx.room;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public class RoomOpenHelper implements SupportSQLiteOpenHelper {

    private final DatabaseConfiguration configuration;
    private final Delegate delegate;
    private final SQLiteOpenHelper helper;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate) {
        this.configuration = configuration;
        this.delegate = delegate;
        this.helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, delegate.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                RoomOpenHelper.this.delegate.createAllTables(new FrameworkSQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                SupportSQLiteDatabase database = new FrameworkSQLiteDatabase(db);
                int version = oldVersion;
                while (version < newVersion) {
                    Migration step = null;
                    for (Migration migration : RoomOpenHelper.this.configuration.migrations) {
                        if (migration.startVersion == version && migration.endVersion <= newVersion
                                && (step == null || migration.endVersion > step.endVersion)) {
                            step = migration;
                        }
                    }
                    // Room drops and recreates the tables here when destructive fallback is
                    // allowed; this stub always throws, and never checks Room's identity hash.
                    if (step == null) {
                        throw new IllegalStateException("A migration from " + version + " to " + newVersion
                                + " was required but not found.");
                    }
                    step.migrate(database);
                    version = step.endVersion;
                }
            }
        };
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return new FrameworkSQLiteDatabase(helper.getWritableDatabase());
    }

    /**
     * The generated part of a database: its version and how its tables are made.
     */
    public abstract static class Delegate {

        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSQLiteDatabase db);
    }
}
