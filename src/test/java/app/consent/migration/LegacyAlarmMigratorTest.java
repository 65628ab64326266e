package app.consent.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.CrashReporterHolder;
import app.sdk.core.engine.ClientKeyParser;
import meteor.test.and.grade.internet.connection.speed.Application;

@RunWith(RobolectricTestRunner.class)
public class LegacyAlarmMigratorTest {

    /**
     * The cast needs the runner to build the app's own Application class.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;

    @Before
    public void start() {
        sdk.setApplication(app);
    }

    /**
     * CrashReporterHolder is process-wide; clearing it keeps one test's application out of the
     * next.
     */
    @After
    public void forgetProcessWideState() {
        sdk.setApplication(null);
    }

    /**
     * The counted table has the database's own name, as the setup below creates it.
     */
    private long rows(String database) {
        try (SQLiteDatabase db = app.openOrCreateDatabase(database, Context.MODE_PRIVATE, null)) {
            return DatabaseUtils.queryNumEntries(db, database);
        }
    }

    @Test
    public void theOldSdksKeyAndDeviceIdMoveWhenTheSdkStartsAndOnlyOnce() {
        // commit, not apply, so the values are on disk before the migration reads them.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "{\"client\":{\"secret\":\"old-secret\"}}")
                .putString("DEVICE_ID_TIME", "device-1").commit();
        // Each old database holds one row in a table of the same name.
        for (String database : new String[] {"alarms", "routines"}) {
            try (SQLiteDatabase db = app.openOrCreateDatabase(database, Context.MODE_PRIVATE, null)) {
                db.execSQL("create table " + database + " (name TEXT)");
                db.execSQL("insert into " + database + " values (?)", new Object[] {"old"});
            }
        }

        // The migration runs through the fallback start task here, not through a direct migrate
        // call.
        Application.getAppComponent().getFallbackTask().start();

        assertEquals("old-secret", sdk.getCredentialsManager().getCredentials().getSecret());
        assertEquals("device-1", sdk.getKeyValueStore().getString("DEVICE_ID_TIME", null));
        // The old key and device id have moved, and both old tables are left empty.
        assertEquals(0, rows("alarms"));
        assertEquals(0, rows("routines"));
        // A second run finds nothing to move and returns false.
        assertFalse(sdk.getLegacyAlarmMigrator().migrate());
    }

    @Test
    public void aDeviceWithoutOldDataIsLeftAsItWas() {
        // With no old prefs or databases, migrate creates nothing: no credentials, no device id,
        // no database files, and the SDK stays off.
        sdk.getLegacyAlarmMigrator().migrate();

        assertNull(sdk.getCredentialsManager().getCredentials());
        assertNull(sdk.getKeyValueStore().getString("DEVICE_ID_TIME", null));
        assertFalse(sdk.getSdkEnabled().isOn());
        assertFalse(app.getDatabasePath("alarms").exists());
        assertFalse(app.getDatabasePath("routines").exists());
    }

    @Test
    public void anEncodedKeyGivesNoCredentials() {
        // An encoded key is not read as the JSON form, so it yields no credentials.
        ClientKeyParser.ClientKey key = new ClientKeyParser().parse("c2VjcmV0LWJsb2I=");

        assertNull(key.getCredentials());
    }
}
