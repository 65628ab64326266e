package app.collection.db.speedtest

import measurement.sdk.base.core.platform.fields.SnapshotField

/**
 * Columns of the SDK's speed-test table.
 */
enum class SpeedTestColumn(private val type: Class<*>, private val version: Int) : SnapshotField {
    DOWNLOAD_SPEED(Double::class.javaObjectType, 3_000_000),
    UPLOAD_SPEED(Double::class.javaObjectType, 3_000_000),
    LATENCY(Int::class.javaObjectType, 3_000_000),
    /**
     * SERVER_NAME was added later than the other three, at 3_012_000 rather than 3_000_000.
     */
    SERVER_NAME(String::class.java, 3_012_000);

    override fun getName(): String = name

    override fun getType(): Class<*> = type

    override fun getVersionAdded(): Int = version
}
