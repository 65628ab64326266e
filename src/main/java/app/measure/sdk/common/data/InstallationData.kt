package app.measure.sdk.common.data

/**
 * What the upload's installation object tells: the device and its features, its SIM and network,
 * the hashed device code, the app, the config's modules and the last location fix.
 */
data class InstallationData(
    @JvmField val model: String,
    @JvmField val manufacturer: String,
    @JvmField val manufacturerCode: String?,
    @JvmField val version: String,
    @JvmField val simOperator: String?,
    @JvmField val networkOperator: String?,
    @JvmField val country: String?,
    @JvmField val timestamp: String,
    @JvmField val simConfiguration: String,
    @JvmField val imei: String?,
    @JvmField val networkType: String?,
    @JvmField val serialNumber: String,
    @JvmField val tac: String?,
    @JvmField val lac: String?,
    @JvmField val package_name: String,
    @JvmField val versionCode: String,
    @JvmField val hasCellular: Boolean,
    @JvmField val hasWifi: Boolean,
    @JvmField val hasGps: Boolean,
    @JvmField val hasBluetooth: Boolean,
    @JvmField val coreModule: Boolean,
    @JvmField val speedsModule: Boolean,
    @JvmField val speedsWifiModule: Boolean,
    @JvmField val simSlot: Int?,
    @JvmField val maxItems: Int?,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val networkOperatorName: String?,
    @JvmField val simOperatorName: String?,
    @JvmField val sim_count: Int
)
