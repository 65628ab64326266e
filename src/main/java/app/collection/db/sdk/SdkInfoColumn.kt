package app.collection.db.sdk

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns describing the SDK and its config. Their order is the ordinal that getSdkInfoValue
 * picks each value by.
 */
enum class SdkInfoColumn(private val type: Class<*>, private val version: Int) : SnapshotField {
    /**
     * Keep this order. Inserting a constant shifts the ordinal of every constant after it.
     */
    DEVICE_ID_TIME(String::class.java, 3_000_000),
    SDK_VERSION_NAME(String::class.java, 3_000_000),
    DATABASE_VERSION(Int::class.javaObjectType, 3_000_000),
    ANDROID_RELEASE(String::class.java, 3_000_000),
    ANDROID_SDK_INT(Int::class.javaObjectType, 3_000_000),
    CLIENT_ID(String::class.java, 3_000_000),
    /**
     * This column and the next three were added later than the six above: 3_012_000 against
     * 3_000_000.
     */
    COHORT_ID(String::class.java, 3_012_000),
    META_ID(Int::class.javaObjectType, 3_012_000),
    CONFIG_ID(Int::class.javaObjectType, 3_012_000),
    CONFIG_HASH(String::class.java, 3_012_000);

    override fun getName(): String = name

    override fun getType(): Class<*> = type

    override fun getVersionAdded(): Int = version
}
