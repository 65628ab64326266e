package app.tests.result

/**
 * What the SIM's TelephonyManager reports of calls, data, roaming, operators, network types and
 * modems.
 */
data class DataConnectionState(
    @JvmField val callState: Int,
    @JvmField val dataActivity: Int,
    @JvmField val dataState: Int,
    @JvmField val networkRoaming: Boolean?,
    @JvmField val networkId: String?,
    @JvmField val networkIdSim: String?,
    @JvmField val networkName: String?,
    @JvmField val networkNameSim: String?,
    @JvmField val networkTypeInt: Int?,
    @JvmField val voiceNetworkTypeInt: Int?,
    @JvmField val activeModemCount: Int?,
    @JvmField val supportModemCount: Int?
)
