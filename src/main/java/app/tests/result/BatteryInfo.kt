package app.tests.result

/**
 * The battery as its sticky broadcast last reported it.
 */
data class BatteryInfo(
    @JvmField val batteryLevel: Int?,
    @JvmField val scale: Int?,
    @JvmField val health: Int?,
    @JvmField val plugged: Int?,
    @JvmField val status: Int?,
    @JvmField val tech: String?,
    @JvmField val temperature: Int?,
    @JvmField val voltage: Int?,
    @JvmField val present: Boolean?
)
