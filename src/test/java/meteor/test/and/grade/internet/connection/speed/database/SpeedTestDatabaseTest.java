package meteor.test.and.grade.internet.connection.speed.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.CrashReporterHolder;
import app.performance.SpeedTestResult;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetProcessWideState() {
        CrashReporterHolder.INSTANCE.setApplication(null);
        SpeedTestDatabase.instance = null;
    }

    @Test
    public void anOlderDatabaseIsUpgradedWithItsRows() {
        // The parent directory must exist before openOrCreateDatabase can create the file.
        context.getDatabasePath("speed_frontend").getParentFile().mkdirs();
        // This is the file name SpeedTestDatabase opens, so getDatabase finds this older database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("speed_frontend"), null);
        old.execSQL("CREATE TABLE speed (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY_USER_CHOSEN_NAME TEXT, TIME INTEGER, "
                + "LATITUDE REAL, LONGITUDE REAL, NETWORK_CONNECTION_TYPE INTEGER, NETWORK_NAME TEXT, NETWORK_NAME_SIM TEXT, "
                + "SP_HTTP_LAT_0_MEDIAN INTEGER, SP_HTTP_LAT_1_MEDIAN INTEGER, SP_HTTP_LAT_2_MEDIAN INTEGER, "
                + "SP_HTTP_LAT_3_MEDIAN INTEGER, SP_HTTP_LAT_4_MEDIAN INTEGER, SP_DL_SPEED_TRIMMED INTEGER, "
                + "SP_UL_MONITOR_TYPE INTEGER, SP_UL_SPEED_TRIMMED INTEGER, SP_UL_SPEED_TRIMMED_BUFF INTEGER, PUBLIC_IP TEXT, "
                + "WF_IP INTEGER, WF_SSID TEXT, KEY_APP_PERFORMANCE TEXT)");
        old.execSQL("INSERT INTO speed (KEY_USER_CHOSEN_NAME, TIME, LATITUDE, LONGITUDE, NETWORK_CONNECTION_TYPE, NETWORK_NAME, "
                + "NETWORK_NAME_SIM, SP_HTTP_LAT_0_MEDIAN, SP_HTTP_LAT_1_MEDIAN, SP_HTTP_LAT_2_MEDIAN, SP_HTTP_LAT_3_MEDIAN, "
                + "SP_HTTP_LAT_4_MEDIAN, SP_DL_SPEED_TRIMMED, SP_UL_MONITOR_TYPE, SP_UL_SPEED_TRIMMED, SP_UL_SPEED_TRIMMED_BUFF, "
                + "PUBLIC_IP, WF_IP, WF_SSID, KEY_APP_PERFORMANCE) VALUES "
                + "('', 1000, 51.5, -0.1, 0, 'Carrier', 'Carrier SIM', 80, 40, 60, 90, 70, 5000, 2, 100, 900, '203.0.113.9', "
                + "16820416, NULL, '{}')");
        // This version marks the file as older than the current schema, so opening it runs the
        // upgrade.
        old.setVersion(3035000);
        // Closed so that the database singleton opens the file itself.
        old.close();

        SpeedTestDatabase database = SpeedTestDatabase.getDatabase(context);
        SpeedTestResult migrated = database.getSpeedDao().getLast();

        assertEquals("Mobile", migrated.name);
        assertEquals(1000, migrated.timeMillis);
        // The minimum of the five latency medians 80, 40, 60, 90 and 70 is 40.
        assertEquals(40, migrated.minMedianLatency);
        assertEquals(5000, migrated.downloadSpeedTrimmed);
        // Upload comes from SP_UL_SPEED_TRIMMED_BUFF (900), not from SP_UL_SPEED_TRIMMED (100).
        assertEquals(900, migrated.uploadSpeedTrimmed);
        assertEquals("192.168.0.1", migrated.internalIp);
        assertEquals("Carrier SIM", migrated.networkNameSim);
    }
}
