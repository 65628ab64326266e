package sdk.core.results;

import android.content.ContentValues;

/**
 * A measured result that writes itself into a row, a value under each of its columns.
 */
public interface Insertable {

    /**
     * Fills the given values in place; nothing is returned.
     */
    void insertInto(ContentValues values);
}
