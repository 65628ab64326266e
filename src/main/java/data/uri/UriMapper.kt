package data.uri

import android.content.Context
import android.net.Uri
import app.db.entity.EntityDescriptor

/**
 * Gives each table the uri under which DatabaseProvider serves it: the provider's authority, then
 * the table's name.
 */
class UriMapper(context: Context) {

    private val base: Uri = getContentUri(context)

    fun map(entity: EntityDescriptor<*>): Uri = Uri.withAppendedPath(base, entity.entityName)

    companion object {
        @JvmStatic
        fun getContentUri(context: Context): Uri = Uri.parse("content://" + context.packageName + ".sdk_data")
    }
}
