package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's app-usage readings.
 */
class AppUsageMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * String::class.java is java.lang.String, and the number is this column's added version.
         */
        FOREGROUND_APP(String::class.java, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
