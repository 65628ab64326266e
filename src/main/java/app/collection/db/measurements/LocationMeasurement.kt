package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's location readings.
 */
class LocationMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Coordinates are java.lang.Double and accuracy is java.lang.Float; each constant's name
         * is its column's name.
         */
        LATITUDE(Double::class.javaObjectType, 3_000_000),
        LONGITUDE(Double::class.javaObjectType, 3_000_000),
        LOCATION_ACCURACY(Float::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
