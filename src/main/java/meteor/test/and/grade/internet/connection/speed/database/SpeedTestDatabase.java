/*
 * Defines the app's Room database as a single shared instance and the schema migrations it
 * accepts. Each of ten older versions upgrades in one step to 3037000 by rebuilding the old speed
 * table as speed_test. A context-aware migration then carries 3037000 to 3038000. The DAO getters
 * are implemented by SpeedTestDatabase_Impl.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class SpeedTestDatabase extends RoomDatabase {

    /**
     * These all share one migrate body and one end version, so their order does not matter; each
     * applies only to an installed database at its own start version.
     */
    public static final Migration migration3021000 = createMigration(3021000);
    public static final Migration migration3022000 = createMigration(3022000);
    public static final Migration migration3024000 = createMigration(3024000);
    public static final Migration migration3025000 = createMigration(3025000);
    public static final Migration migration3027000 = createMigration(3027000);
    public static final Migration migration3029000 = createMigration(3029000);
    public static final Migration migration3030000 = createMigration(3030000);
    public static final Migration migration3031000 = createMigration(3031000);
    public static final Migration migration3033000 = createMigration(3033000);
    public static final Migration migration3035000 = createMigration(3035000);
    /**
     * Guards creation of instance so that concurrent first calls build only one database.
     */
    public static final Object lock = new Object();
    /**
     * Stays null until the first buildDatabase call and is never reset in the shown code.
     */
    public static SpeedTestDatabase instance;

    public abstract SpeedTestDao getSpeedTestDao();

    public abstract SpeedDao getSpeedDao();

    /**
     * Only the first call's name takes effect; later calls return the existing instance whatever
     * name they pass, so buildDatabase(ctx, "other") after getDatabase still gives the
     * speed_frontend database.
     */
    public static SpeedTestDatabase buildDatabase(Context context, String name) {
        synchronized (lock) {
            if (instance == null) {
                // The singleton keeps the application context rather than the caller's context,
                // which may be a shorter-lived component.
                Context appContext = context.getApplicationContext();
                // allowMainThreadQueries lifts Room's check that throws when a query runs on the
                // main thread; the empty callback adds no behaviour.
                instance = Room.databaseBuilder(appContext, SpeedTestDatabase.class, name)
                        .addMigrations(migration3021000)
                        .addMigrations(migration3022000)
                        .addMigrations(migration3024000)
                        .addMigrations(migration3025000)
                        .addMigrations(migration3027000)
                        .addMigrations(migration3029000)
                        .addMigrations(migration3030000)
                        .addMigrations(migration3031000)
                        .addMigrations(migration3033000)
                        .addMigrations(migration3035000)
                        .addMigrations(new ContextMigration(appContext, 3037000, 3038000, new MigrationHelper(appContext)))
                        .addCallback(new RoomDatabase.Callback() {
                        })
                        .allowMainThreadQueries()
                        .build();
            }
            return instance;
        }
    }

    /**
     * For example, an install at 3025000 reaches 3037000 in one step through this migration, then
     * 3038000 through ContextMigration.
     */
    public static Migration createMigration(final int startVersion) {
        return new Migration(startVersion, 3037000) {
            @Override
            public void migrate(final @NonNull SupportSQLiteDatabase database) {
                migrateSchema(database);
            }
        };
    }

    /**
     * Copies the rows of the old speed table into speed_test, then drops speed; the drop must come
     * last because the copy reads from it. name is the user-chosen name when non-empty, else
     * 'Mobile' for connection type 0, else the SSID or ''. latency is the smallest of five
     * medians. upload takes the trimmed speed for monitor type 1, else the buffered one.
     * internal_ip writes WF_IP low byte first, so 16820416 (0x0100A8C0) becomes 192.168.0.1. id is
     * left out, so AUTOINCREMENT numbers the copied rows.
     */
    public static void migrateSchema(@NonNull SupportSQLiteDatabase database) {
        // Create new empty table
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS speed_test ("
                        + "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "'name' TEXT, "
                        + "'time' INTEGER NOT NULL, "
                        + "'latitude' REAL NOT NULL, "
                        + "'longitude' REAL NOT NULL, "
                        + "'connection_type' INTEGER NOT NULL, "
                        + "'network_name' TEXT, "
                        + "'network_name_sim' TEXT, "
                        + "'latency' INTEGER NOT NULL, "
                        + "'download_speed' INTEGER NOT NULL, "
                        + "'upload_speed' INTEGER NOT NULL, "
                        + "'public_ip' TEXT, "
                        + "'internal_ip' TEXT, "
                        + "'ssid' TEXT, "
                        + "'app_performance' TEXT)");

        // Copy the rows of the old table into the new one
        database.execSQL("INSERT INTO speed_test (name, time, latitude, longitude, connection_type, network_name, network_name_sim, latency, download_speed, upload_speed, public_ip, internal_ip, ssid, app_performance) SELECT "
                + "CASE WHEN ifnull(KEY_USER_CHOSEN_NAME, '') <> '' THEN KEY_USER_CHOSEN_NAME ELSE (CASE NETWORK_CONNECTION_TYPE WHEN 0 THEN 'Mobile' ELSE ifnull(WF_SSID,'') END) END, "
                + "TIME, LATITUDE, LONGITUDE, NETWORK_CONNECTION_TYPE, NETWORK_NAME, NETWORK_NAME_SIM, "
                + "MIN(SP_HTTP_LAT_0_MEDIAN, SP_HTTP_LAT_1_MEDIAN, SP_HTTP_LAT_2_MEDIAN, SP_HTTP_LAT_3_MEDIAN, SP_HTTP_LAT_4_MEDIAN), "
                + "SP_DL_SPEED_TRIMMED , "
                + "CASE SP_UL_MONITOR_TYPE WHEN 1 THEN SP_UL_SPEED_TRIMMED ELSE SP_UL_SPEED_TRIMMED_BUFF END, "
                + "PUBLIC_IP, "
                + "(WF_IP & 255) || '.' || ((WF_IP >> 8) & 255) ||'.' || ((WF_IP >> 16) & 255) || '.' || (WF_IP >> 24 & 255), "
                + "WF_SSID, KEY_APP_PERFORMANCE FROM speed");

        // Drop old table
        database.execSQL("DROP TABLE IF EXISTS speed");
    }

    /**
     * Opens the single instance on the database file speed_frontend.
     */
    public static SpeedTestDatabase getDatabase(Context context) {
        return buildDatabase(context, "speed_frontend");
    }
}
