package com.opensignal.datacollection

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.content.Context
import android.net.Uri
import app.collection.tools.SdkPreferences
import app.sdk.util.appContext

/**
 * Serves the SDK's stored values to every process of the app: the last path segment of the uri
 * names the value, which comes back in a column of the same name.
 */
class OpensignalContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Providers start before the Application, so the SDK's context is known from here on.
        if (appContext == null) {
            // The !! holds: the platform attaches the context before it calls onCreate.
            appContext = context!!.applicationContext
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // A uri with no path segment throws here.
        val key = uri.lastPathSegment!!
        val cursor = MatrixCursor(arrayOf(key))
        // One row, one column named by the key; a key with no stored value gives an empty string,
        // and projection, selection and sort order are not used.
        cursor.addRow(arrayOf(SdkPreferences.Holder.INSTANCE.getSharedPreferences().getString(key, "")))
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Writes are refused: nothing is inserted, deleted or updated.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * The authority is the package name plus a fixed suffix, so each app gets its own; it has
         * to equal the authority declared for this provider.
         */
        @JvmStatic
        fun getContentUri(context: Context): Uri = Uri.parse("content://" + context.packageName + ".opensignal_provider")
    }
}
