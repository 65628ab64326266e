package app.collection.db.measurements

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's granted-permissions readings.
 */
class PermissionsMeasurement {
    enum class Field(private val type: Class<*>, private val version: Int) : SnapshotField {
        /**
         * One java.lang.Boolean column per permission; each new permission needs its own constant.
         */
        HAS_LOCATION_PERMISSION(Boolean::class.javaObjectType, 3_000_000),
        HAS_PHONE_STATE_PERMISSION(Boolean::class.javaObjectType, 3_000_000);

        override fun getName(): String = name

        override fun getType(): Class<*> = type

        override fun getVersionAdded(): Int = version
    }
}
