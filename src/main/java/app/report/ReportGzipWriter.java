/*
 * Turns a database Cursor into a gzip-compressed JSON document of the form {"installation": {...},
 * "reports": [row, ...]}, and separately builds an uncompressed JSONObject holding installation
 * and report details. compressCursor drives the streaming path in a fixed order on one stream.
 * First writeHeader opens the outer object and the reports array, then writeRows appends one JSON
 * object per row with commas between them, and compressCursor closes the array and the object. The
 * buildPayload path uses buildInstallationInfo and buildReports instead and never reads a cursor.
 * The class keeps no fields, so calls share no state.
 */
package app.report;

import android.database.Cursor;

import app.core.Platform;
import telephony.cells.CellInfoSnapshot.CellField;
import telephony.cells.DataUsageFields.DataUsageField;
import telephony.cells.HumidityFields.HumidityField;
import telephony.cells.LightFields.LightField;
import telephony.cells.LocationFields.LocationField;
import telephony.cells.PressureFields.PressureField;
import telephony.cells.ServiceStateFields.ServiceStateField;
import telephony.cells.SignalFields.SignalField;
import telephony.cells.TemperatureFields.TemperatureField;
import telephony.cells.TimeFields.TimeField;
import app.sdk.core.collect.info.InstallationInfo;
import app.sdk.core.collect.info.InstallationInfo.InstallationKey;
import app.sdk.core.collect.info.ReportCounter;
import app.sdk.core.collect.info.ReportField;
import app.sdk.core.collect.info.ReportInfoProvider;
import app.sdk.core.collect.info.ReportInfoProvider.ReportKey;
import app.sdk.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to write Cursor into GZIP format
 */
public class ReportGzipWriter {

    /**
     * Returns the gzip bytes of the whole document, or null when writing or building JSON fails.
     * The cursor is read from its first row to its end and is not closed here, so the caller keeps
     * ownership of it.
     */
    public byte[] compressCursor(Cursor cursor) {

        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        // Declared outside the try so the finally block can reach it on every path.
        GZIPOutputStream gzipOutputStream = null;
        try {
            // The constructor already writes the gzip header into byteOutputStream and can throw
            // IOException, which also leads to the null return.
            gzipOutputStream = new GZIPOutputStream(byteOutputStream);

            // write begin
            this.writeHeader(gzipOutputStream);

            // write cursor
            this.writeRows(cursor, gzipOutputStream);

            // write end
            this.writeString(gzipOutputStream, "]");
            // These two characters match the "[" and "{" written by writeHeader; with zero rows
            // the document ends with "reports": [] followed by "}".
            this.writeString(gzipOutputStream, "}");

        } catch (IOException e) {
            // Partial output is discarded, and callers get the same null for an I/O failure as for
            // a JSON failure.
            return null;
        } catch (JSONException e) {
            // JSONException comes from JSONObject.put inside writeHeader or writeRows, for example
            // when a row yields a NaN or infinite double.
            return null;
        } finally {
            AppContext.closeQuietly(gzipOutputStream);
        }
        // GZIPOutputStream writes its trailer only when closed, so the bytes must be taken after
        // the finally block. If an exception occurs, null is returned rather than a JSON document
        // with no closing brackets.
        return byteOutputStream.toByteArray();
    }

    /**
     * Build json object which contains pair
     * (installation info, reports).
     * Errors are ignored.
     */
    public JSONObject buildPayload() {
        JSONObject jsonContainer = new JSONObject();

        try {
            // 1) build installation info
            JSONObject installation = this.buildInstallationInfo();
            // Unlike the header written by compressCursor, this installation object also carries
            // the ReportKey values.
            jsonContainer.put("installation", installation);

            // 2) build reports
            JSONArray reports = this.buildReports();
            jsonContainer.put("reports", reports);
        } catch (JSONException e) {
            // ignored
        }
        return jsonContainer;
    }

    /**
     * Build installation info json
     */
    public JSONObject buildInstallationInfo() {
        // Both loops write into this one object, so a ReportKey whose name equals an
        // InstallationKey name replaces the earlier value.
        JSONObject installationInfo = new JSONObject();

        // put each field from installation info to json
        for (InstallationKey key : InstallationKey.values()) {
            try {
                String value = InstallationInfo.getInstance()
                        .getValue(key);
                // With org.json, putting a null value removes the key, so installation keys with
                // no value are left out instead of appearing as null.
                installationInfo.put(key.name(), value);
            } catch (JSONException e) {
                // ignored
            }
        }

        // put each field from report info to json
        ReportInfoProvider reportInfoProvider = new ReportInfoProvider();
        // A new provider is created on each call, and a key whose put fails is skipped on its own,
        // so one bad key does not drop the rest.
        for (ReportKey key : ReportKey.values()) {
            try {
                String value = reportInfoProvider.getValue(key);
                installationInfo.put(key.name(), value);
            } catch (JSONException e) {
                // ignored
            }
        }

        return installationInfo;
    }

    /**
     * Write a string into the stream
     */
    public final void writeString(GZIPOutputStream gzipOutputStream, String writeString) throws IOException {
        // Every piece of the document passes through here encoded as UTF-8.
        gzipOutputStream.write(writeString.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes rows as comma-separated JSON objects without brackets, which writeHeader and
     * compressCursor supply. Each value is typed by these checks in turn: SQL null becomes JSON
     * null, LATITUDE and LONGITUDE become doubles, the listed names become longs, then Platform's
     * float and long checks decide, and anything else becomes a string.
     */
    public final void writeRows(Cursor cursor, GZIPOutputStream gzipOutputStream) throws IOException, JSONException {
        // Starts from the first row wherever the cursor was before; on an empty cursor isAfterLast
        // is already true, so nothing is written and the array stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            JSONObject json = new JSONObject();
            int numColumns = cursor.getColumnCount();
            for (int i = 0; i < numColumns; i++) {
                String columnName = null;
                Object value = JSONObject.NULL;
                // Columns whose name is null are left out of the row object entirely.
                if (cursor.getColumnName(i) != null) {
                    columnName = cursor.getColumnName(i);
                    // A column counts as null if the cursor reports it so or if getString returns
                    // null; both cases give JSON null below.
                    boolean isNotNull = !cursor.isNull(i) && cursor.getString(i) != null;
                    if (isNotNull) {
                        // Only the exact names match here, so suffixed forms such as LATITUDE_a
                        // fall through to the later checks, unlike the long columns below.
                        boolean isNumber = cursor.getColumnName(i).equals("LATITUDE") ||
                                cursor.getColumnName(i).equals("LONGITUDE");
                        if (isNumber) {
                            value = cursor.getDouble(i);
                        } else {
                            // columns with these names (ignoring an _a or _b suffix) hold long values
                            if (equalsIgnoringSuffix(cursor.getColumnName(i), LocationField.LOC_AGE.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), TimeField.TIME.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CDMA_LAT.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CDMA_LNG.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.CDMA_ECIO.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.CDMA_DBM.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), ServiceStateField.SS_STATE.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CDMA_SYS_ID.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CDMA_NET_ID.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CDMA_BSID.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CS_CDMA_ASU.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CS_CDMA_DBM.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), CellField.CS_CDMA_ECIO.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.EVDO_DBM.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.EVDO_ECIO.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.EVDO_SNR.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.GSM_BIT_ERROR_RATE.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), SignalField.GSM_SIGNAL_STRENGTH.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), PressureField.PRESSURE_ACC.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), LightField.LIGHT_ACC.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), HumidityField.HUMIDITY_ACC.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), TemperatureField.TEMPERATURE_ACC.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_TX_BYTES_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_RX_BYTES_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_TX_BYTES_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_RX_BYTES_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_TX_BYTES_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_RX_BYTES_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_TX_BYTES_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_RX_BYTES_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_TX_DROPS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_TX_PACKETS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_TX_DROPS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_TX_PACKETS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_RX_DROPS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_RX_PACKETS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_RX_DROPS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_DELTA_RX_PACKETS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_TX_DROPS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_TX_PACKETS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_TX_DROPS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_TX_PACKETS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_RX_DROPS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_RX_PACKETS_WIFI.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_RX_DROPS_CELL.name()) ||
                                    equalsIgnoringSuffix(cursor.getColumnName(i), DataUsageField.DT_TOT_RX_PACKETS_CELL.name())) {

                                // These columns are read as long whatever Platform would report
                                // about their type.
                                value = cursor.getLong(i);
                            } else if (Platform.get().isFloat(cursor, i)) {
                                // Converting through Float.toString keeps the short decimal form
                                // of the float. For example, 0.1f becomes 0.1 rather than
                                // 0.10000000149011612.
                                // A double that no float holds exactly is kept whole.
                                double real = cursor.getDouble(i);
                                value = real == (float) real ? Double.parseDouble(Float.toString((float) real)) : real;
                            } else if (Platform.get().isLong(cursor, i)) {
                                value = cursor.getLong(i);
                            } else {
                                // Any column not matched above is sent as its string form.
                                value = cursor.getString(i);
                            }
                        }
                    } else {
                        // Writing JSONObject.NULL rather than a Java null keeps the key present in
                        // the row object.
                        value = JSONObject.NULL;
                    }
                    // If two columns share a name, the later column replaces the earlier value in
                    // this row.
                    json.put(columnName, value);
                }
            }
            // Each row object is written as soon as it is built, so the rows never have to be
            // gathered into one JSONArray in memory.
            this.writeString(gzipOutputStream, json.toString());
            cursor.moveToNext();
            // A comma is written after moving on and only if another row follows, so it falls only
            // between rows and never after the last one.
            if (!cursor.isAfterLast()) {
                this.writeString(gzipOutputStream, ",");
            }
        }
    }

    /**
     * Write initial information - installation info and the opening of the reports array
     */
    public final void writeHeader(GZIPOutputStream gzipOutputStream) throws IOException, JSONException {

        // Writing the braces by hand leaves the object and the array open so writeRows can stream
        // rows into them.
        this.writeString(gzipOutputStream, "{");

        // write installation info
        this.writeString(gzipOutputStream, "\"installation\": ");
        JSONObject installation = new JSONObject();
        // Unlike buildInstallationInfo, this carries only InstallationKey values, and a
        // JSONException here is not caught per key but ends compression with null.
        for (InstallationKey key : InstallationKey.values()) {
            String value = InstallationInfo.getInstance()
                    .getValue(key);
            installation.put(key.name(), value);
        }

        this.writeString(gzipOutputStream, installation.toString());
        this.writeString(gzipOutputStream, ", ");

        // write reports
        this.writeString(gzipOutputStream, "\"reports\": ");
        // The array and the object opened here stay open until compressCursor writes the closing
        // characters.
        this.writeString(gzipOutputStream, "[");
    }

    /**
     * Build the Json array which contains reports info
     */
    public JSONArray buildReports() {
        // The array always holds exactly one object, which combines every ReportField and
        // ReportCounter value.
        JSONArray reportsJsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (ReportField field : ReportField.values()) {
            try {
                // A field whose lookup or put throws JSONException or NullPointerException is
                // skipped, and the other fields are still added.
                jsonObject.put(field.name(), AppContext.getFieldValue(field));
            } catch (JSONException e) {
            } catch (NullPointerException e) {
            }
        }
        for (ReportCounter counter : ReportCounter.values()) {
            try {
                // Counters go into the same object as fields, so a counter with the same name as a
                // field replaces that field's value.
                jsonObject.put(counter.name(), AppContext.getCounterValue(counter));
            } catch (JSONException e) {
            } catch (NullPointerException e) {
            }
        }
        reportsJsonArray.put(jsonObject);
        return reportsJsonArray;
    }

    /**
     * Only first loses a suffix, and second is compared as given and case-sensitively. A null
     * first would throw, which writeRows avoids by checking the column name before calling this.
     */
    public boolean equalsIgnoringSuffix(String first, String second) {
        // Only the final "_a" is removed, then a final "_b". For example, "X_b_a" becomes "X",
        // and "X_a1_a" becomes "X_a1".
        if (first.endsWith("_a"))
            first = first.substring(0, first.length() - 2);
        if (first.endsWith("_b"))
            first = first.substring(0, first.length() - 2);
        return first.equals(second);
    }

}
