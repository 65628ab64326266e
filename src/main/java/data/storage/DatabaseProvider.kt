package data.storage

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.core.CrashReporterHolder

/**
 * Serves the SDK's database to every process of the app: the last path segment of the uri names
 * the table, as UriMapper builds it.
 */
class DatabaseProvider : ContentProvider() {

    /**
     * The database is opened on the first call, not at start.
     */
    override fun onCreate(): Boolean = true

    private fun database(): DatabaseHelper {
        // Providers start before the Application, so the SDK root may not know its context yet.
        if (CrashReporterHolder.application == null) {
            // The !! holds: the context is attached once onCreate has run.
            CrashReporterHolder.application = context!!.applicationContext as Application
        }
        return CrashReporterHolder.getDatabaseHelper()
    }

    /**
     * The table is the uri's last segment; there is no grouping, and a uri without a path throws.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        database().readableDatabase.query(uri.lastPathSegment!!, projection, selection, selectionArgs, null, null, sortOrder)

    override fun getType(uri: Uri): String? = null

    /**
     * Replaces a row that clashes on its id, as SqliteRepository does.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = database().writableDatabase
            .insertWithOnConflict(uri.lastPathSegment!!, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // When the insert fails, the id is -1 and the returned uri ends in -1.
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        database().writableDatabase.delete(uri.lastPathSegment!!, selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        database().writableDatabase.update(uri.lastPathSegment!!, values, selection, selectionArgs)
}
