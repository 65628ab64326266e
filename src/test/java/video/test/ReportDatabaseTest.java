package video.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.sdk.util.AppContext;
import measurement.sdk.base.core.platform.fields.SnapshotField;
import telephony.cells.ReportSection;

@RunWith(RobolectricTestRunner.class)
public class ReportDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the cached instance and database makes getInstance() open the file this test writes
     * rather than an earlier one.
     */
    @Before
    public void freshDatabase() {
        AppContext.setAppContext(app);
        ReportDatabase.instance = null;
        ReportDatabase.database = null;
    }

    @Test
    public void anUpgradeKeepsTheRowsAndAddsTheLaterColumns() {
        // Columns added at or before 3_050_000 rebuild the table as it stood at that version.
        List<SnapshotField> earlier = new ArrayList<>();
        for (SnapshotField column : ReportSection.ReportColumn.values()) {
            if (column.getVersionAdded() <= 3_050_000) {
                earlier.add(column);
            }
        }
        // The old database is closed before getInstance() opens it. Its version, 3_050_000, makes
        // the opening run the upgrade from there.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("reports"), null)) {
            old.execSQL("create table reports (_id INTEGER PRIMARY KEY AUTOINCREMENT," + AppContext.commonColumns() + ","
                    + AppContext.baseColumns() + "," + AppContext.getColumnDefinitions(earlier.toArray(new SnapshotField[0])) + ")");
            old.execSQL("insert into reports (NETWORK_NAME) values (?)", new Object[] {"kept"});
            old.setVersion(3_050_000);
        }
        try (Cursor row = ReportDatabase.getInstance().getDatabase().rawQuery("select * from reports", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("kept", row.getString(row.getColumnIndexOrThrow("NETWORK_NAME")));
            // This column is one the upgrade adds.
            assertTrue(row.getColumnIndex("SIM_SPECIFIC_CARRIER_NAME") >= 0);
        }
    }
}
