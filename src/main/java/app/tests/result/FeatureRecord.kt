package app.tests.result

/**
 * The capabilities and transports of the active network.
 */
data class FeatureRecord(
    @JvmField val captivePortal: Boolean?,
    @JvmField val cbs: Boolean?,
    @JvmField val dun: Boolean?,
    @JvmField val eims: Boolean?,
    @JvmField val foregroundApps: Boolean?,
    @JvmField val fota: Boolean?,
    @JvmField val ia: Boolean?,
    @JvmField val ims: Boolean?,
    @JvmField val internet: Boolean?,
    @JvmField val mms: Boolean?,
    @JvmField val rcs: Boolean?,
    @JvmField val supl: Boolean?,
    @JvmField val wifiP2p: Boolean?,
    @JvmField val xcap: Boolean?,
    @JvmField val notCongested: Boolean?,
    @JvmField val notMetered: Boolean?,
    @JvmField val notRestricted: Boolean?,
    @JvmField val notRoaming: Boolean?,
    @JvmField val notSuspended: Boolean?,
    @JvmField val notVpn: Boolean?,
    @JvmField val trusted: Boolean?,
    @JvmField val validated: Boolean?,
    @JvmField val transportBluetooth: Boolean?,
    @JvmField val transportCellular: Boolean?,
    @JvmField val transportEthernet: Boolean?,
    @JvmField val transportLowpan: Boolean?,
    @JvmField val transportVpn: Boolean?,
    @JvmField val transportWifi: Boolean?,
    @JvmField val transportWifiAware: Boolean?
)
