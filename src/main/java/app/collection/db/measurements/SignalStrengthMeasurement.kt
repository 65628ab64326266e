package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's signal-strength readings.
 */
class SignalStrengthMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * Both columns are java.lang.Integer and share one added version.
         */
        SIGNAL_DBM(Int::class.javaObjectType, 3_000_000),
        SIGNAL_LEVEL(Int::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
