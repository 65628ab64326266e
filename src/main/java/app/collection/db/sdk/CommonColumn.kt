package app.collection.db.sdk

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns that every stored row carries: when it was taken and whether the device was roaming.
 */
enum class CommonColumn(private val type: Class<*>, private val version: Int) : SnapshotField {
    /**
     * TIME is java.lang.Long and NETWORK_ROAMING is java.lang.Integer; both have the same added
     * version.
     */
    TIME(Long::class.javaObjectType, 3_000_000),
    NETWORK_ROAMING(Int::class.javaObjectType, 3_000_000);

    override fun getName(): String = name

    override fun getType(): Class<*> = type

    override fun getVersionAdded(): Int = version
}
