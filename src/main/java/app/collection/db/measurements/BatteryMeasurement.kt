package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's battery readings.
 */
class BatteryMeasurement {
    /**
     * javaObjectType types both columns as the boxed java.lang.Integer, not the primitive int.
     */
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        BATTERY_LEVEL(Int::class.javaObjectType, 3_000_000),
        BATTERY_PLUGGED(Int::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
