package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's memory readings.
 */
class MemoryMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Sizes are java.lang.Long, so values past Int's 2,147,483,647 limit still fit.
         */
        FREE_MEMORY(Long::class.javaObjectType, 3_000_000),
        TOTAL_MEMORY(Long::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
