package app.sdk.core.common.storage.prefs

import android.database.sqlite.SQLiteOpenHelper
import app.core.sdk.common.db.model.StoredEntity
import app.db.DataRepository
import app.db.entity.EntityDescriptor
import data.storage.UpsertHelper

/**
 * A KeyValueStore on the key_value_data table: reads go through the repository, writes through
 * UpsertHelper. Booleans are kept as "true" or "false".
 */
class KeyValueTableStore(
    private val database: SQLiteOpenHelper,
    private val repository: DataRepository,
    private val table: EntityDescriptor<StoredEntity>
) : KeyValueStore {

    private val upsertHelper = UpsertHelper(table)

    /**
     * The key is looked up in the id column; when no row matches or its value is null, the default
     * is returned.
     */
    override fun getString(key: String, default: String?): String? =
        repository.query(table, listOf("id"), listOf(key)).firstOrNull()?.value ?: default

    override fun store(key: String, value: String) {
        upsertHelper.insertOrUpdate(database.writableDatabase, key, value)
    }

    /**
     * Any stored text but "true", in any case, reads as false; only a missing key or a null value
     * gives the default.
     */
    override fun getBoolean(key: String, default: Boolean): Boolean =
        getString(key, null)?.toBoolean() ?: default

    override fun store(key: String, value: Boolean) = store(key, value.toString())
}
