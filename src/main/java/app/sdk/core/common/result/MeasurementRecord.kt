package app.sdk.core.common.result

/**
 * A cell measurement as it is kept: filled field by field from the measurement, each signal in
 * its own field and the network type as its constant.
 */
data class MeasurementRecord(
    @JvmField var name: String? = null,
    @JvmField var primaryCells: List<NameValue> = emptyList(),
    @JvmField var connectivity: String? = null,
    @JvmField var id: Long = 0,
    @JvmField var clientKey: String? = null,
    @JvmField var timestamp: Long = 0,
    @JvmField var deviceId: String? = null,
    @JvmField var neighbourCells: List<NameValue> = emptyList(),
    @JvmField var signalStrength: Int? = null,
    @JvmField var signalQuality: Int? = null,
    @JvmField var locationMode: String? = null,
    @JvmField var locationTimestamp: Long = 0,
    @JvmField var secondaryCells: List<NameValue> = emptyList(),
    @JvmField var bandwidth: Int? = null,
    @JvmField var frequency: Int? = null,
    @JvmField var latency: Long? = null,
    @JvmField var jitter: Long? = null,
    @JvmField var gsmSignal: Int? = null,
    @JvmField var lteSignal: Int? = null,
    @JvmField var wcdmaSignal: Int? = null,
    @JvmField var cdmaSignal: Int? = null,
    @JvmField var nrSignal: Int? = null,
    @JvmField var wifiSignal: Int? = null,
    @JvmField var networkType: NetworkType? = null
)
