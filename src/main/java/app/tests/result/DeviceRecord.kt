package app.tests.result

/**
 * The Wi-Fi connection: the access point, link and address, and the scan result of that access point.
 */
data class DeviceRecord(
    @JvmField val bssid: String?,
    @JvmField val freq: Int?,
    @JvmField val ssid: String?,
    @JvmField val hiddenSsid: Boolean?,
    @JvmField val linkSpeed: Int?,
    @JvmField val rssi: Int?,
    @JvmField val macAddress: String?,
    @JvmField val ip: Int?,
    @JvmField val supplicantState: String?,
    @JvmField val capabilities: String?,
    @JvmField val centerFq0: Int?,
    @JvmField val centerFq1: Int?,
    @JvmField val channelWidth: Int?,
    @JvmField val fq: Int?,
    @JvmField val is80211mc: Boolean?,
    @JvmField val passpoint: Boolean?,
    @JvmField val level: Int?,
    @JvmField val operatorName: String?,
    @JvmField val venueName: String?,
    @JvmField val scanAge: Long?,
    @JvmField val wifiOn: Boolean?
)
