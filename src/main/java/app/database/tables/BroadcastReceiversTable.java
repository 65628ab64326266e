/*
 * Maps ItemRecord values to and from rows of the broadcast_receivers table. getTableName supplies
 * the CREATE statement, toContentValues builds the column map for a write, and fromCursor rebuilds
 * a record from the cursor's current row.
 */
package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.core.sdk.common.db.model.ItemRecord;

public final class BroadcastReceiversTable extends EntityDescriptor<ItemRecord> {

    /**
     * Set once in the constructor, then used both as the entity name and inside the CREATE
     * statement.
     */
    public final String tableName;

    public BroadcastReceiversTable() {
        tableName = "broadcast_receivers";
    }

    @Override
    public String getEntityName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        return "create table if not exists " + tableName + " (" +
                "id TEXT NOT NULL PRIMARY KEY, " +
                "name TEXT NOT NULL" + ");";
    }

    @Override
    public ContentValues toContentValues(ItemRecord value) {
        ItemRecord e = (ItemRecord) value;
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", e.id);
        contentValues.put("name", e.name);
        return contentValues;
    }

    @Override
    public ItemRecord fromCursor(Cursor cursor) {
        long id = getLong("id", cursor);
        // A null name is read back as "", so the record never carries a null name.
        String name = getString("name", cursor);
        return new ItemRecord(
                id,
                name == null ? "" : name
        );
    }
}
