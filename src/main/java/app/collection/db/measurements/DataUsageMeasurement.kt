package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's mobile data-usage readings.
 */
class DataUsageMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Byte counts are java.lang.Long, so totals above Int's 2,147,483,647 still fit.
         */
        MOBILE_RX_BYTES(Long::class.javaObjectType, 3_000_000),
        MOBILE_TX_BYTES(Long::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
