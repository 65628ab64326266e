package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * A legacy SDK's store of rows: the database they are in.
 */
public interface Storage {

    /**
     * The open database that holds the rows.
     */
    SQLiteDatabase getDatabase();
}
