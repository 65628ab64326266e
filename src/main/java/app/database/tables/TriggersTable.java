/*
 * Maps TriggerRow values to and from rows of the triggers table, using the same two-column id and
 * name layout as the broadcast_receivers table.
 */
package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.database.rows.TriggerRow;

public final class TriggersTable extends EntityDescriptor<TriggerRow> {

    public final String tableName;

    public TriggersTable() {
        tableName = "triggers";
    }

    @Override
    public String getEntityName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        // Both columns are NOT NULL, so SQLite rejects a write with a null name.
        return "create table if not exists " + tableName + " (" +
                "id TEXT NOT NULL PRIMARY KEY, " +
                "name TEXT NOT NULL" + ");";
    }

    @Override
    public ContentValues toContentValues(TriggerRow t) {
        ContentValues contentValues = new ContentValues();
        // Both fields are put as given. A null row throws at the first field read.
        contentValues.put("id", t.id);
        contentValues.put("name", t.name);
        return contentValues;
    }

    @Override
    public TriggerRow fromCursor(Cursor cursor) {
        long id = getLong("id", cursor);
        String name = getString("name", cursor);
        // A null name becomes "", so a TriggerRow read here never has a null name.
        return new TriggerRow(
                id,
                name == null ? "" : name
        );
    }
}
