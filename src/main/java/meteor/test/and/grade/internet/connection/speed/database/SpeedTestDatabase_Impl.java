/*
 * Supplies the concrete SpeedTestDatabase: it creates each DAO on first request and gives Room the
 * table definitions for a new database at version 3038000. Both DAO getters use the same
 * double-checked locking on this object.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Implementation of {@link SpeedTestDatabase} that creates its DAOs lazily.
 */
public final class SpeedTestDatabase_Impl extends SpeedTestDatabase {

    /**
     * volatile makes a DAO written inside the lock visible to the getter's unlocked null check.
     */
    public volatile SpeedTestDao speedTestDao;

    public volatile SpeedDao speedDao;

    /**
     * The first check skips the lock once the DAO exists. The second check, inside the lock, stops
     * two threads that both saw null from each creating a DAO.
     */
    @Override
    public SpeedTestDao getSpeedTestDao() {
        if (this.speedTestDao != null) {
            return this.speedTestDao;
        } else {
            synchronized (this) {
                if (this.speedTestDao == null) {
                    this.speedTestDao = new SpeedTestDao_Impl(this);
                }

                return this.speedTestDao;
            }
        }
    }

    @Override
    public SpeedDao getSpeedDao() {
        if (this.speedDao != null) {
            return this.speedDao;
        } else {
            synchronized (this) {
                if (this.speedDao == null) {
                    this.speedDao = new SpeedDao_Impl(this);
                }

                return this.speedDao;
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // An existing file at an older version reaches this version only through a registered
        // migration path, such as the ContextMigration ending at 3038000.
        return new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3038000) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `speed_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`name` TEXT, `time` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, "
                        + "`connection_type` INTEGER NOT NULL, `network_name` TEXT, `network_name_sim` TEXT, "
                        + "`latency` INTEGER NOT NULL, `download_speed` INTEGER NOT NULL, `upload_speed` INTEGER NOT NULL, "
                        + "`public_ip` TEXT, `internal_ip` TEXT, `ssid` TEXT, `app_performance` TEXT)");
                // app_choice is keyed by name, so inserting a name that is already present
                // conflicts with the existing row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_choice` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`))");
            }
        });
    }
}
