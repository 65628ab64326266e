package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's Wi-Fi readings.
 */
class WifiMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Both readings are java.lang.Integer columns with the same added version.
         */
        WIFI_RSSI(Int::class.javaObjectType, 3_000_000),
        WIFI_LINK_SPEED(Int::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
