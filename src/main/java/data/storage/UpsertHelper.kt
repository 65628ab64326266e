/*
 * Converts a key and value to ContentValues through the entity descriptor and writes them to the
 * descriptor's table. It picks the insert form by whether the table already holds any rows.
 */
package data.storage

import android.database.sqlite.SQLiteDatabase
import app.core.sdk.common.db.model.StoredEntity
import app.db.entity.EntityDescriptor

/**
 * Writes one key's value into a key-value table.
 */
class UpsertHelper(private val mapper: EntityDescriptor<StoredEntity>) {

    fun insertOrUpdate(
        database: SQLiteDatabase,
        key: String,
        value: String
    ): Long {
        val entity = StoredEntity(key, value)
        val values = mapper.toContentValues(entity)
        val selectWhere = null
        val selectFilter = null
        // The null selection counts every row in the table, not just rows for this key. use closes
        // the cursor after the count is read.
        val cursorCount = database.query(
            mapper.entityName, null, selectWhere, selectFilter, null, null, null
        ).use {
            it.count
        }
        return if (cursorCount > 0) {
            // With rows present, a clash on a unique key overwrites the old row. Both branches
            // return the new row id, or -1 on failure.
            database.insertWithOnConflict(
                mapper.entityName, null, values, SQLiteDatabase.CONFLICT_REPLACE
            )
        } else {
            database.insert(mapper.entityName, null, values)
        }
    }
}
