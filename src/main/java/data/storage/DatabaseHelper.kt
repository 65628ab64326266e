package data.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.db.entity.EntityDescriptor

/**
 * The SDK's database: creates each table from the statement its descriptor gives.
 */
class DatabaseHelper(
    context: Context,
    private val tables: List<EntityDescriptor<*>>
) : SQLiteOpenHelper(context, "sdk_database", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        for (table in tables) {
            // tableName holds the whole create statement, not a bare name.
            db.execSQL(table.tableName)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
