/*
 * Base for per-table mappings: subclasses turn cursor rows into objects and back into
 * ContentValues, while the final helpers read one named column.
 */
package app.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.core.CrashReporterHolder;

public abstract class EntityDescriptor<RowItem> {
    
    public abstract RowItem fromCursor(Cursor cursor);

    public abstract ContentValues toContentValues(RowItem item);

    public abstract String getEntityName();

    public abstract String getTableName();

    public final int getInt(String column, Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    public final long getLong(String column, Cursor cursor) {
        try {
            return cursor.getLong(cursor.getColumnIndex(column));
        } catch (Exception e) {
            // Failures are reported with the column, entity name and full cursor dump, then 0 is
            // returned, so callers cannot tell a failed read from a stored 0.
            String message = "Column: " + column + " Name: " + getEntityName() + " Cursor: " + DatabaseUtils.dumpCursorToString(cursor);
            CrashReporterHolder.INSTANCE.getCrashReporter().report(message);
            return 0;
        }
    }

    public final String getString(String column, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public final boolean getBoolean(String column, Cursor cursor) {
        // Only a stored 1 counts as true; 0, 2 or any other number gives false.
        return cursor.getLong(cursor.getColumnIndex(column)) == 1;
    }
}
