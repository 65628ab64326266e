/*
 * Maps StoredEntity key/value pairs to rows of key_value_data, where the text id is the primary
 * key and the value is stored as text.
 */
package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.core.sdk.common.db.model.StoredEntity;

public final class KeyValueTable extends EntityDescriptor<StoredEntity> {

    public final String tableName;

    public KeyValueTable() {
        tableName = "key_value_data";
    }

    @Override
    public String getEntityName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        return "create table if not exists " + tableName + " (" +
                "id TEXT NOT NULL PRIMARY KEY, " +
                "value TEXT NOT NULL" +
                ");";
    }

    @Override
    public ContentValues toContentValues(StoredEntity value) {
        var e = (StoredEntity) value;
        ContentValues contentValues = new ContentValues();
        // A null entity gives a map with both columns set to null instead of throwing here,
        // although both columns are NOT NULL in the schema.
        contentValues.put("id", e != null ? e.id : null);
        contentValues.put("value", e != null ? e.value : null);
        return contentValues;
    }

    @Override
    public StoredEntity fromCursor(Cursor cursor) {
        var id = getString("id", cursor);
        // A row without an id yields no entity
        if (id == null) {
            return null;
        }
        var value = getString("value", cursor);
        // A missing value is read back as "".
        return new StoredEntity(id, value == null ? "" : value);
    }
}
