package app.collection.tools

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.sdk.util.getMeasurementColumnDefinitions
import app.sdk.util.getMeasurementUpgradeStatements
import app.sdk.util.getSdkInfoColumns
import app.sdk.util.getSdkInfoUpgradeStatements
import app.sdk.util.getSpeedTestTableStatements

/**
 * The SDK's database of measurements, speed tests and SDK details, at the SDK's database version.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "sdk_data", null, 3057000) {

    /**
     * Opens the database, creating or upgrading it through onCreate or onUpgrade first when
     * needed.
     */
    fun getDatabase(): SQLiteDatabase = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table measurements (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + getMeasurementColumnDefinitions() + ")")
        db.execSQL("create table sdk_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + getSdkInfoColumns() + ")")
        // Passes 0 as the old version, with the same version number the constructor gives.
        getSpeedTestTableStatements(3057000, 0, "speedtest").forEach { db.execSQL(it) }
    }

    /**
     * The util functions take newVersion before oldVersion, the reverse of this method's order.
     * The statements run in order: measurements, then sdk_info, then speedtest.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        (getMeasurementUpgradeStatements(newVersion, oldVersion, "measurements") +
            getSdkInfoUpgradeStatements(newVersion, oldVersion, "sdk_info") +
            getSpeedTestTableStatements(newVersion, oldVersion, "speedtest")).forEach { db.execSQL(it) }
    }
}
