package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.core.sdk.common.db.model.Trigger;

/**
 * Maps Trigger to a two-column table of id and name.
 */
public final class TriggersTable extends EntityDescriptor {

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
        // Returns the CREATE statement. "if not exists" makes it repeatable on every open.
        return "create table if not exists " + tableName + " (" +
                "id TEXT NOT NULL PRIMARY KEY, " +
                "name TEXT NOT NULL" + ");";
    }

    @Override
    public ContentValues toContentValues(Object value) {
        Trigger t = (Trigger) value;
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", t.id);
        contentValues.put("name", t.name);
        return contentValues;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        long id = getLong("id", cursor);
        String name = getString("name", cursor);
        // A null name becomes "", so a Trigger read here never has a null name.
        return new Trigger(
                id,
                name == null ? "" : name
        );
    }
}
