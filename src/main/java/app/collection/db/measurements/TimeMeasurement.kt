package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's clock readings.
 */
class TimeMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * The zone is text and its offset is a java.lang.Integer; both have one added version.
         */
        TIME_ZONE(String::class.java, 3_000_000),
        TIME_ZONE_OFFSET(Int::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
