package app.report;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import app.core.CrashReporterHolder;
import app.sdk.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ReportGzipWriterTest {

    @After
    public void forgetProcessWideState() {
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    @Test
    public void theCursorsRowsAreTheGzippedReportsEachValueByItsColumnsType() throws Exception {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        // A null path makes an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // TIME_b and LATITUDE are declared TEXT, so their numeric output must come from the column
        // name, not the stored type.
        db.execSQL("CREATE TABLE r (TIME_b TEXT, LATITUDE TEXT, SPEED REAL, COUNT INTEGER, NAME TEXT, NOTE TEXT)");
        db.execSQL("INSERT INTO r VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"1700000000000", "51.5", 0.1, 3, "a", null});
        db.execSQL("INSERT INTO r VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"1700000000001", "-0.5", 2.5, 4, "b", null});
        byte[] gzipped;
        // The cursor is closed after compressCursor has read every row.
        try (Cursor cursor = db.rawQuery("SELECT * FROM r", null)) {
            gzipped = new ReportGzipWriter().compressCursor(cursor);
        }

        // The output is a gzipped UTF-8 JSON object with a reports array.
        JSONObject body = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(), StandardCharsets.UTF_8));
        JSONArray reports = body.getJSONArray("reports");
        assertEquals(2, reports.length());
        JSONObject row = reports.getJSONObject(0);
        // A listed column, here with its _b suffix, is a number even when stored as text, as are
        // LATITUDE and LONGITUDE; a float keeps its short form; SQL NULL stays as null.
        assertEquals(Arrays.asList(1700000000000L, 51.5, 0.1, 3, "a", JSONObject.NULL),
                Arrays.asList(row.get("TIME_b"), row.get("LATITUDE"), row.get("SPEED"), row.get("COUNT"), row.get("NAME"), row.get("NOTE")));
        // The second row keeps its place, so row order is the cursor's.
        assertEquals("b", reports.getJSONObject(1).get("NAME"));
    }
}
