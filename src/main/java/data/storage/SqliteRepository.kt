/*
 * Implements DataRepository directly on the SQLite database from the component's DatabaseHelper.
 * The entity descriptor's entityName serves as the table name, and its fromCursor rebuilds the
 * rows. Reads use the readable handle and writes use the writable one, both requested per call.
 * Multi-value deletes build an OR chain of "column=?" terms with the values passed as arguments.
 */
package data.storage

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.core.AppComponent
import app.db.DataRepository
import app.db.entity.EntityDescriptor

class SqliteRepository(
    private val appComponent: AppComponent
) : DataRepository {

    /**
     * Fetched once, when the repository is built. Database handles are then requested from it on
     * each call.
     */
    private val databaseHelper: DatabaseHelper = appComponent.getDatabaseHelper()

    override fun <T> findById(entity: EntityDescriptor<T>, id: Long): T? {
        val db = databaseHelper.readableDatabase
        // Returns the first row whose id matches, or null when the cursor is null or holds no
        // rows.
        db.query(entity.entityName, null, "id=?", arrayOf("$id"), null, null, null)
            ?.also { cursor ->
                cursor.use {
                    if (cursor.moveToFirst()) {
                        return entity.fromCursor(it)
                    }
                    return null
                }
            }
        return null
    }

    override fun insert(entity: EntityDescriptor<*>, data: ContentValues): Long {
        val db = getWritableDb()
        // CONFLICT_REPLACE removes any existing row that clashes on a unique or primary key, then
        // inserts the new one, so inserting an existing id overwrites that row.
        db.insertWithOnConflict(
            entity.entityName, null, data, SQLiteDatabase.CONFLICT_REPLACE
        )
        return 1

    }

    override fun <T> query(
        entity: EntityDescriptor<T>,
        filterColumns: List<String>?,
        filterValues: List<String>?
    ): List<T> {
        val listOut = mutableListOf<T>()
        var selection: String? = null
        // A filter applies only when both lists are non-empty. Columns are joined with AND, and
        // filterValues bind to the placeholders in order.
        if (!filterColumns.isNullOrEmpty() && !filterValues.isNullOrEmpty()) {
            selection = filterColumns.map { "$it = ?" }.joinToString(" AND ")
        }
        val db = databaseHelper.readableDatabase
        // The arguments are table, all columns, selection, arguments, no groupBy, no having, and
        // orderBy "id", which gives an ascending-id list.
        db.query(
            entity.entityName,
            null,
            selection,
            filterValues?.toTypedArray(),
            null,
            null,
            "id"
        )?.also { c ->
            c.use {
                if (c.moveToFirst()) {
                    do {
                        listOut.add(entity.fromCursor(it))
                    } while (it.moveToNext())
                }
            }
        }
        return listOut
    }

    override fun updateById(entity: EntityDescriptor<*>, data: ContentValues, id: Long): Long {
        val db = getWritableDb()
        val where = "id=?"
        val selectionArgs = arrayOf("$id")
        // Returns the affected row count widened to Long, which is 0 when the id is absent.
        return db.update(entity.entityName, data, where, selectionArgs).toLong()
    }

    override fun deleteAll(entity: EntityDescriptor<*>): Int {
        val db = getWritableDb()
        // With a null where clause, SQLiteDatabase deletes every row and returns how many it
        // removed.
        val rowsDeleted = db.delete(entity.entityName, null, null)
        return rowsDeleted
    }

    override fun deleteById(entity: EntityDescriptor<*>, id: Long): Int =
        deleteByIds(entity, listOf(id))

    override fun deleteWhere(
        entity: EntityDescriptor<*>,
        matchColumn: String,
        values: List<String>
    ): Int {
        // An empty list returns early, so the empty clause from buildWhereClause is never passed
        // to delete.
        if (values.isEmpty()) return 0
        val db = getWritableDb()
        val whereArgs = values.toTypedArray()
        // The extension is called on the column name: with two values, column k gives "k=? OR
        // k=?".
        val whereFrag = matchColumn.buildWhereClause(whereArgs.size)
        val rowsDeleted = db.delete(entity.entityName, whereFrag, whereArgs)
        return rowsDeleted
    }

    override fun deleteByIds(
        entity: EntityDescriptor<*>,
        ids: List<Long>
    ): Int {
        if (ids.isEmpty()) return 0
        val db = getWritableDb()
        val strings = ids.map { "$it" }.toTypedArray()
        // Ids bind as strings. Three ids give "id=? OR id=? OR id=?".
        val whereFrag = "id".buildWhereClause(strings.size)
        val rowsDeleted = db.delete(entity.entityName, whereFrag, strings)
        return rowsDeleted
    }

    private fun getWritableDb(): SQLiteDatabase {
        return databaseHelper.writableDatabase
    }

    /**
     * With size 0 the loop runs no times and yields an empty clause; the deletes return 0 before
     * asking for one.
     */
    private fun String.buildWhereClause(size: Int) =
        if (size == 1) {
            "$this=?"
        } else {
            StringBuilder().apply {
                for (i in 0 until size) {
                    // this@buildWhereClause names the receiver column string; a bare this inside
                    // apply would be the StringBuilder.
                    append("${this@buildWhereClause}=?")
                    if (i < (size - 1)) {
                        append(" OR ")
                    }
                }
            }.toString()
        }

}
