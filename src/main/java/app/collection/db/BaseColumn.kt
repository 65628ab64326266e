package app.collection.db

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * The column every measurement row starts with: the name of the routine that took it.
 */
enum class BaseColumn(private val type: Class<*>, private val version: Int) : SnapshotField {
    /**
     * The second value is what getVersionAdded returns for this column.
     */
    NAME(String::class.java, 3_000_000);

    override fun getName(): String = name

    override fun getType(): Class<*> = type

    override fun getVersionAdded(): Int = version
}
