package app.collection.db.measurements

import app.sdk.util.getColumnDefinitions as columnDefinitions
import app.sdk.util.getUpgradeStatements as upgradeStatements
import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's cell readings, with the table statements built from them.
 */
object CellInfoMeasurement {

    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        CELL_ID(Long::class.javaObjectType, 3_000_000),
        CELL_NETWORK_TYPE(String::class.java, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }

    /**
     * Built from every Field constant, so a new constant also reaches the column definitions.
     */
    fun getColumnDefinitions(): String = columnDefinitions(Field.values())

    /**
     * newVersion comes before oldVersion here, in the order the util function takes them.
     */
    fun getUpgradeStatements(newVersion: Int, oldVersion: Int, table: String): List<String> =
        upgradeStatements(newVersion, oldVersion, table, Field.values())
}
