package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's device description.
 */
class DeviceInfoMeasurement {
    /**
     * Both columns hold text as java.lang.String, and each constant's name is its column name.
     */
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        DEVICE_MANUFACTURER(String::class.java, 3_000_000),
        DEVICE_MODEL(String::class.java, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
