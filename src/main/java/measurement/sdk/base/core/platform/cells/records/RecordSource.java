package measurement.sdk.base.core.platform.cells.records;

import android.content.ContentValues;

import measurement.sdk.base.core.platform.status.Status;

/**
 * A reading that writes its columns into a row.
 */
public interface RecordSource {

    /**
     * Receives the row to fill and returns a ContentValues.
     */
    ContentValues fillValues(ContentValues values);

    Status getStatus();
}
