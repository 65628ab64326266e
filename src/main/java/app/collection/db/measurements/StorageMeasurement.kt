package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's storage readings.
 */
class StorageMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Sizes are java.lang.Long, so values above Int's 2,147,483,647 still fit.
         */
        FREE_STORAGE(Long::class.javaObjectType, 3_000_000),
        TOTAL_STORAGE(Long::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
