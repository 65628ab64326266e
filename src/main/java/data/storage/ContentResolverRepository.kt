/*
 * Implements DataRepository by turning each entity descriptor into a content URI through UriMapper
 * and issuing ContentResolver calls against it. Filters are built as "?" placeholders with the
 * values passed separately as selection arguments. Rows are turned back into objects with the
 * descriptor's fromCursor.
 */
package data.storage

import android.content.ContentResolver
import android.content.ContentValues
import data.uri.UriMapper
import app.db.DataRepository
import app.db.entity.EntityDescriptor

/**
 * Reaches the SDK's tables through DatabaseProvider, so any process of the app can read and
 * write them.
 */
class ContentResolverRepository(
    private val resolver: ContentResolver,
    private val uriMapper: UriMapper
) : DataRepository {

    /**
     * Queries for id=?. The cursor is closed by use before either return. Null comes back when the
     * resolver gives no cursor or when no row matches.
     */
    override fun <T> findById(entity: EntityDescriptor<T>, id: Long): T? {
        resolver.query(uriMapper.map(entity), null, "id=?", arrayOf("$id"), null)?.also { c ->
            c.use {
                if (it.moveToFirst()) {
                    return entity.fromCursor(c)
                }
                return null
            }
        }
        return null
    }

    override fun insert(entity: EntityDescriptor<*>, data: ContentValues): Long {
        resolver.insert(uriMapper.map(entity), data)
        return 1
    }

    override fun <T> query(
        entity: EntityDescriptor<T>,
        filterColumn: List<String>?,
        filterValues: List<String>?
    ): List<T> {
        val listOut = mutableListOf<T>()
        val uri = uriMapper.map(entity)
        var where: String? = null
        // A filter applies only when both lists are non-empty. Columns are joined with AND, so [a,
        // b] gives "a = ? AND b = ?", and the values bind in the same order.
        if (!filterColumn.isNullOrEmpty() && !filterValues.isNullOrEmpty()) {
            where = filterColumn.map { "$it = ?" }.joinToString(" AND ")
        }
        // The sort order is the id column, so the list comes back in ascending id order.
        resolver.query(uri, null, where, filterValues?.toTypedArray(), "id")?.also { c ->
            c.use {
                if (it.moveToFirst()) {
                    // Reading inside a do-while after moveToFirst takes every row, the first one
                    // included, exactly once.
                    do {
                        listOut.add(entity.fromCursor(it))
                    } while (it.moveToNext())
                }
            }
        }
        return listOut
    }

    override fun updateById(entity: EntityDescriptor<*>, data: ContentValues, id: Long): Long {
        val uri = uriMapper.map(entity)
        val where = "id=?"
        val selectionArgs = arrayOf("$id")
        // Returns the number of rows the provider reports as changed, which is 0 when no row has
        // that id.
        return resolver.update(uri, data, where, selectionArgs).toLong()
    }

    override fun deleteAll(entity: EntityDescriptor<*>): Int {
        val uri = uriMapper.map(entity)
        // A null selection asks the provider to delete every row at the entity's URI.
        val rowsDeleted = resolver.delete(uri, null, null)
        return rowsDeleted
    }

    /**
     * A single id goes through the one-element path of deleteByIds, which gives "id=?".
     */
    override fun deleteById(entity: EntityDescriptor<*>, id: Long): Int =
        deleteByIds(entity, listOf(id))

    override fun deleteWhere(
        entity: EntityDescriptor<*>,
        matchColumn: String,
        values: List<String>
    ): Int {
        // An empty list returns early, so no delete is sent with the empty clause buildWhereClause
        // would make.
        if (values.isEmpty()) return 0
        val uri = uriMapper.map(entity)
        val whereArgs = values.toTypedArray()
        // Each value gets its own placeholder, joined with OR: column k with values [x, y] gives
        // "k=? OR k=?".
        val whereFrag = buildWhereClause(matchColumn, whereArgs.size, "=?")
        return resolver.delete(uri, whereFrag, whereArgs)
    }

    override fun deleteByIds(
        entity: EntityDescriptor<*>,
        ids: List<Long>
    ): Int {
        if (ids.isEmpty()) return 0
        val uri = uriMapper.map(entity)
        val strings = ids.map { "$it" }.toTypedArray()
        val whereFrag = buildWhereClause("id", strings.size, "=?")
        val rowsDeleted = resolver.delete(uri, whereFrag, strings)
        return rowsDeleted
    }

    /**
     * For size 0 this returns an empty string; the deletes return 0 before asking for one.
     */
    private fun buildWhereClause(matchColumn: String, size: Int, suffix: String): String =
        if (size == 1) {
            "$matchColumn${suffix}"
        } else {
            // For size 3 this gives "c=? OR c=? OR c=?". The separator is skipped after the last
            // term.
            StringBuilder().apply {
                for (i in 0 until size) {
                    append("$matchColumn")
                    append(suffix)
                    if (i < (size - 1)) {
                        append(" OR ")
                    }
                }
            }.toString()
        }
}
