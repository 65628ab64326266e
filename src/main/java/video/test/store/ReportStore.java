package video.test.store;

import android.database.Cursor;

import app.core.Storage;

/**
 * A test whose rows wait in a table to be sent: the oldest are read in _id order and deleted by
 * _id range once sent.
 */
public interface ReportStore {

    Storage getStorage();

    String getTableName();

    Cursor queryLatest();

    /**
     * Both bounds are _id values taken from the rows of queryLatest.
     */
    void deleteRange(int from, int to);
}
