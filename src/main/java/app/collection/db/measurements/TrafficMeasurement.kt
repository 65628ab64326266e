package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's app traffic readings.
 */
class TrafficMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Byte totals are java.lang.Long, wide enough to pass Int's 2,147,483,647.
         */
        APP_RX_BYTES(Long::class.javaObjectType, 3_000_000),
        APP_TX_BYTES(Long::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
