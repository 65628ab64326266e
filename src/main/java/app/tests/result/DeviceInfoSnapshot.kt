package app.tests.result

import app.task.CallbackHandle
import org.json.JSONObject

/**
 * What the CORE task read of the device and one SIM: the app and SDK versions, the config it ran
 * under, and a record for each part of the device and the network.
 */
data class DeviceInfoSnapshot(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val name: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val time: Long,
    @JvmField val androidSdk: String,
    @JvmField val appVrsCode: String,
    @JvmField val clientVrsCode: Long,
    @JvmField val dcVrsCode: String,
    @JvmField val androidVrs: String?,
    @JvmField val dbVrsCode: Int,
    @JvmField val reportConfigId: Int,
    @JvmField val reportConfigRevision: Int,
    @JvmField val configHash: String,
    @JvmField val cohortId: String,
    @JvmField val service: ServiceRecord?,
    @JvmField val permissions: NetworkConfig?,
    @JvmField val location: LocationInfo?,
    @JvmField val simInfo: CallStateRecord?,
    @JvmField val dataState: DataConnectionState?,
    @JvmField val settings: SettingsRecord?,
    @JvmField val cellsInfo: String?,
    @JvmField val networkConnectionType: Int?,
    @JvmField val appStandby: AppStandbyState?,
    @JvmField val experimental: String?,
    @JvmField val wifi: DeviceRecord?,
    @JvmField val dhcp: BandRecord?,
    @JvmField val networkCapabilities: FeatureRecord?,
    @JvmField val battery: BatteryInfo?,
    @JvmField val gsmCell: GsmCellInfo?,
    @JvmField val lteCell: LteCellInfo?,
    @JvmField val cdmaCell: CdmaCellInfo?,
    @JvmField val wcdmaCell: WcdmaCellInfo?,
    @JvmField val simCarrier: SimCarrierInfo?,
    @JvmField val lteSignal: LteSignalInfo?,
    @JvmField val screenState: CarrierFlags?,
    @JvmField val esimInfo: EsimInfo?,
    @JvmField val signalStrength: SignalStrengthInfo?,
    @JvmField val dataUsage: DataUsageInfo?
) : CallbackHandle() {

    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = time

    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = name

    override fun populate(json: JSONObject) {
        TODO("JSON form")
    }
}
