package app.tests.result

import app.convert.DeviceInfoSnapshotJsonConverter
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

    // The test id is the task id, not this snapshot's own id.
    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = time

    // The id doubles as the creation time.
    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = name

    override fun populate(json: JSONObject) {
        // The report form comes from the converter, not from toJson below. A change in one is not
        // seen in the other.
        val form = DeviceInfoSnapshotJsonConverter().serialize(this)
        for (key in form.keys()) {
            json.put(key, form.get(key))
        }
    }

    /**
     * The common fields and every other field under its report key, the records' fields flattened
     * into the one object; null values are left out.
     */
    fun toJson(): JSONObject {
        // The common fields go in first. Any key below of the same name would replace them.
        val json = DeviceInfoSnapshotJsonConverter().toCommonJson(this)
        // These fields are never null, so put writes them all.
        json.put("ANDROID_SDK", androidSdk)
        json.put("APP_VRS_CODE", appVrsCode)
        json.put("CLIENT_VRS_CODE", clientVrsCode)
        json.put("DC_VRS_CODE", dcVrsCode)
        // putOpt, unlike put, leaves the key out when the value is null.
        json.putOpt("ANDROID_VRS", androidVrs)
        json.put("DB_VRS_CODE", dbVrsCode)
        json.put("REPORT_CONFIG_ID", reportConfigId)
        json.put("REPORT_CONFIG_REVISION", reportConfigRevision)
        json.put("CONFIG_HASH", configHash)
        json.put("COHORT_ID", cohortId)

        // Every record may be null. The safe call then gives null, and putOpt leaves out all of
        // that record's keys rather than writing nulls.
        json.putOpt("SS_IS_MANUAL", service?.manual)
        json.putOpt("SS_OPERATOR_ALPHA_LNG", service?.operatorAlphaLong)
        json.putOpt("SS_OPERATOR_NUM", service?.operatorNum)
        json.putOpt("SS_ROAMING", service?.roaming)
        json.putOpt("SS_STATE", service?.state)
        json.putOpt("SS_IS_USING_CARRIER_AGGREGATION", service?.usingCarrierAggregation)
        json.putOpt("SS_STRING_VALUE", service?.stringValue)
        json.putOpt("SS_CELL_BANDWIDTHS", service?.cellBandwidths)
        json.putOpt("SS_UPDATE_TIME", service?.updateTime)

        json.putOpt("PM_ACCESS_FINE_LOCATION", permissions?.fineLocation)
        json.putOpt("PM_READ_PHONE_STATE", permissions?.readPhoneState)
        json.putOpt("PM_ACCESS_COARSE_LOCATION", permissions?.coarseLocation)
        json.putOpt("PM_ACCESS_BACKGROUND_LOCATION", permissions?.backgroundLocation)

        json.putOpt("ALTITUDE", location?.altitude)
        json.putOpt("LATITUDE", location?.latitude)
        json.putOpt("LONGITUDE", location?.longitude)
        json.putOpt("LOC_ACCURACY", location?.accuracy)
        json.putOpt("LOC_AGE", location?.age)
        json.putOpt("LOC_MOCKING_ENABLED", location?.mocking)
        json.putOpt("LOC_SPEED", location?.speed)
        json.putOpt("LOC_ENABLED", location?.enabled)

        json.putOpt("SB_ACTIVE_COUNT", simInfo?.activeCount)
        json.putOpt("SB_CARRIER_NAME", simInfo?.carrierName)
        json.putOpt("SB_DATA_ROAMING", simInfo?.dataRoaming)
        json.putOpt("SB_DISPLAY_NAME", simInfo?.displayName)
        json.putOpt("SB_ID", simInfo?.id)
        json.putOpt("SB_IS_DATA_SIM", simInfo?.dataSim)
        json.putOpt("SB_IS_DEFAULT_SIM", simInfo?.defaultSim)
        json.putOpt("SB_IS_SMS_SIM", simInfo?.smsSim)
        json.putOpt("SB_IS_VOICE_SIM", simInfo?.voiceSim)
        json.putOpt("SB_MCCMNC_LIST", simInfo?.mccmncList)
        json.putOpt("SB_NETWORK_ID", simInfo?.networkId)
        json.putOpt("SB_SLOT_INDEX", simInfo?.slotIndex)
        json.putOpt("SB_CARD_ID", simInfo?.cardId)
        json.putOpt("SB_IS_EMBEDDED", simInfo?.embedded)

        // These three are non-null ints, but the whole record may be null, so they go through
        // putOpt too.
        json.putOpt("CALL_STATE", dataState?.callState)
        json.putOpt("DATA_ACTIVITY", dataState?.dataActivity)
        json.putOpt("DATA_STATE", dataState?.dataState)
        json.putOpt("IS_NETWORK_ROAMING", dataState?.networkRoaming)
        json.putOpt("NETWORK_ID", dataState?.networkId)
        json.putOpt("NETWORK_ID_SIM", dataState?.networkIdSim)
        json.putOpt("NETWORK_NAME", dataState?.networkName)
        json.putOpt("NETWORK_NAME_SIM", dataState?.networkNameSim)
        json.putOpt("NETWORK_TYPE_INT", dataState?.networkTypeInt)
        json.putOpt("VOICE_NETWORK_TYPE_INT", dataState?.voiceNetworkTypeInt)
        json.putOpt("ACTIVE_MODEM_COUNT", dataState?.activeModemCount)
        json.putOpt("SUPPORT_MODEM_COUNT", dataState?.supportModemCount)

        json.putOpt("DATA_ENABLED", settings?.dataEnabled)
        json.putOpt("PREFERRED_NETWORK_MODE", settings?.preferredNetworkMode)

        // The cells info goes in as the string it already is, not as nested JSON.
        json.putOpt("CELLS_INFO", cellsInfo)
        json.putOpt("NETWORK_CONNECTION_TYPE", networkConnectionType)

        json.putOpt("IS_APP_INACTIVE", appStandby?.appInactive)
        json.putOpt("FOREGROUND_APP_PROCESS", appStandby?.foregroundAppProcess)
        json.putOpt("IS_DEVICE_IDLE", appStandby?.deviceIdle)
        json.putOpt("IS_POWER_SAVE_MODE", appStandby?.powerSaveMode)
        json.putOpt("APP_STANDBY_BUCKET", appStandby?.appStandbyBucket)

        json.putOpt("EXPERIMENTAL", experimental)

        // The Wi-Fi keys take a WF_ prefix, but WIFI_ON below does not.
        json.putOpt("WF_BSSID", wifi?.bssid)
        json.putOpt("WF_FREQ", wifi?.freq)
        json.putOpt("WF_SSID", wifi?.ssid)
        json.putOpt("WF_HIDDEN_SSID", wifi?.hiddenSsid)
        json.putOpt("WF_LINK_SPD", wifi?.linkSpeed)
        json.putOpt("WF_RSSI", wifi?.rssi)
        json.putOpt("WF_MAC_ADDRESS", wifi?.macAddress)
        json.putOpt("WF_IP", wifi?.ip)
        json.putOpt("WF_SUPPLICANT_STATE", wifi?.supplicantState)
        json.putOpt("WF_CAPABILITIES", wifi?.capabilities)
        json.putOpt("WF_CENTER_FQ_0", wifi?.centerFq0)
        json.putOpt("WF_CENTER_FQ_1", wifi?.centerFq1)
        json.putOpt("WF_CHANNEL_WD", wifi?.channelWidth)
        json.putOpt("WF_FQ", wifi?.fq)
        json.putOpt("WF_80211MC", wifi?.is80211mc)
        json.putOpt("WF_PASSPOINT", wifi?.passpoint)
        json.putOpt("WF_LEVEL", wifi?.level)
        json.putOpt("WF_OPERATOR_NAME", wifi?.operatorName)
        json.putOpt("WF_VENUE_NAME", wifi?.venueName)
        json.putOpt("WF_SCAN_AGE", wifi?.scanAge)
        json.putOpt("WIFI_ON", wifi?.wifiOn)

        // The DHCP addresses go out in their int form, unconverted.
        json.putOpt("DHCP_DNS1", dhcp?.dns1)
        json.putOpt("DHCP_DNS2", dhcp?.dns2)
        json.putOpt("DHCP_GATEWAY", dhcp?.gateway)
        json.putOpt("DHCP_IP", dhcp?.ip)
        json.putOpt("DHCP_LEASE_DUR", dhcp?.leaseDuration)
        json.putOpt("DHCP_NETMASK", dhcp?.netmask)
        json.putOpt("DHCP_SERVER_ADDR", dhcp?.serverAddress)

        val nc = networkCapabilities
        json.putOpt("NC_IS_CAPTIVE_PORTAL", nc?.captivePortal)
        json.putOpt("NC_IS_CBS_AVAILABLE", nc?.cbs)
        json.putOpt("NC_IS_DUN_AVAILABLE", nc?.dun)
        json.putOpt("NC_IS_EIMS_AVAILABLE", nc?.eims)
        json.putOpt("NC_IS_FOREGROUND_APPS", nc?.foregroundApps)
        json.putOpt("NC_IS_FOTA_AVAILABLE", nc?.fota)
        json.putOpt("NC_IS_IA_AVAILABLE", nc?.ia)
        json.putOpt("NC_IS_IMS_AVAILABLE", nc?.ims)
        json.putOpt("NC_IS_INTERNET_AVAILABLE", nc?.internet)
        json.putOpt("NC_IS_MMS_AVAILABLE", nc?.mms)
        json.putOpt("NC_IS_RCS_AVAILABLE", nc?.rcs)
        json.putOpt("NC_IS_SUPL_AVAILABLE", nc?.supl)
        json.putOpt("NC_IS_WIFI_P2P_AVAILABLE", nc?.wifiP2p)
        json.putOpt("NC_IS_XCAP_AVAILABLE", nc?.xcap)
        json.putOpt("NC_IS_NOT_CONGESTED", nc?.notCongested)
        json.putOpt("NC_IS_NOT_METERED", nc?.notMetered)
        json.putOpt("NC_IS_NOT_RESTRICTED", nc?.notRestricted)
        json.putOpt("NC_IS_NOT_ROAMING", nc?.notRoaming)
        json.putOpt("NC_IS_NOT_SUSPENDED", nc?.notSuspended)
        json.putOpt("NC_IS_NOT_VPN", nc?.notVpn)
        json.putOpt("NC_IS_TRUSTED", nc?.trusted)
        json.putOpt("NC_IS_VALIDATED", nc?.validated)
        json.putOpt("NC_IS_TRANSPORT_BLUETOOTH", nc?.transportBluetooth)
        json.putOpt("NC_IS_TRANSPORT_CELLULAR", nc?.transportCellular)
        json.putOpt("NC_IS_TRANSPORT_ETHERNET", nc?.transportEthernet)
        json.putOpt("NC_IS_TRANSPORT_LOWPAN", nc?.transportLowpan)
        json.putOpt("NC_IS_TRANSPORT_VPN", nc?.transportVpn)
        json.putOpt("NC_IS_TRANSPORT_WIFI", nc?.transportWifi)
        json.putOpt("NC_IS_TRANSPORT_WIFI_AWARE", nc?.transportWifiAware)

        json.putOpt("BT_LEVEL", battery?.batteryLevel)
        json.putOpt("BT_SCALE", battery?.scale)
        json.putOpt("BT_HEALTH", battery?.health)
        json.putOpt("BT_PLUGGED", battery?.plugged)
        json.putOpt("BT_STATUS", battery?.status)
        json.putOpt("BT_TECH", battery?.tech)
        json.putOpt("BT_TEMP", battery?.temperature)
        json.putOpt("BT_VOLT", battery?.voltage)
        json.putOpt("BT_PRESENT", battery?.present)

        // Cell identity goes under the network prefix, and its signal under a CS_ prefix.
        json.putOpt("GSM_CID", gsmCell?.cid)
        json.putOpt("GSM_LAC", gsmCell?.lac)
        json.putOpt("GSM_MCC", gsmCell?.mcc)
        json.putOpt("GSM_MNC", gsmCell?.mnc)
        json.putOpt("GSM_ARFCN", gsmCell?.arfcn)
        json.putOpt("GSM_BSIC", gsmCell?.bsic)
        json.putOpt("CS_GSM_ASU", gsmCell?.asu)
        json.putOpt("CS_GSM_DBM", gsmCell?.dbm)
        json.putOpt("CS_GSM_LEVEL", gsmCell?.level)

        json.putOpt("LTE_CI", lteCell?.ci)
        json.putOpt("LTE_PCI", lteCell?.pci)
        json.putOpt("LTE_TAC", lteCell?.tac)
        json.putOpt("LTE_MNC", lteCell?.mnc)
        json.putOpt("LTE_MCC", lteCell?.mcc)
        json.putOpt("LTE_EARFCN", lteCell?.earfcn)
        json.putOpt("CS_LTE_ASU", lteCell?.asu)
        json.putOpt("CS_LTE_DBM", lteCell?.dbm)
        json.putOpt("CS_LTE_LEVEL", lteCell?.level)
        // These come from the cell record. The LTE_RSRQ and LTE_RSSNR keys further down come from
        // lteSignal, and both sets are kept.
        json.putOpt("CS_LTE_RSRQ", lteCell?.rsrq)
        json.putOpt("CS_LTE_RSSNR", lteCell?.rssnr)
        json.putOpt("CS_LTE_TIMING_ADVANCE", lteCell?.timingAdvance)
        json.putOpt("LTE_CI_CONNECTION_STATUS", lteCell?.connectionStatus)

        json.putOpt("CDMA_BSID", cdmaCell?.bsid)
        json.putOpt("CDMA_SYS_ID", cdmaCell?.sysId)
        json.putOpt("CDMA_NET_ID", cdmaCell?.netId)
        // Latitude and longitude stay the ints the cell record holds.
        json.putOpt("CDMA_LAT", cdmaCell?.lat)
        json.putOpt("CDMA_LNG", cdmaCell?.lng)
        json.putOpt("CS_CDMA_ASU", cdmaCell?.asu)
        json.putOpt("CS_CDMA_DBM", cdmaCell?.dbm)
        json.putOpt("CS_CDMA_ECIO", cdmaCell?.ecio)
        json.putOpt("CS_CDMA_LEVEL", cdmaCell?.level)
        json.putOpt("CS_EVDO_DBM", cdmaCell?.evdoDbm)
        json.putOpt("CS_EVDO_ECIO", cdmaCell?.evdoEcio)
        json.putOpt("CS_EVDO_LEVEL", cdmaCell?.evdoLevel)
        json.putOpt("CS_EVDO_SNR", cdmaCell?.evdoSnr)

        json.putOpt("WCDMA_CID", wcdmaCell?.cid)
        json.putOpt("WCDMA_LAC", wcdmaCell?.lac)
        json.putOpt("WCDMA_MCC", wcdmaCell?.mcc)
        json.putOpt("WCDMA_MNC", wcdmaCell?.mnc)
        json.putOpt("WCDMA_PSC", wcdmaCell?.psc)
        json.putOpt("WCDMA_UARFCN", wcdmaCell?.uarfcn)
        json.putOpt("CS_WCDMA_ASU", wcdmaCell?.asu)
        json.putOpt("CS_WCDMA_DBM", wcdmaCell?.dbm)
        json.putOpt("CS_WCDMA_LEVEL", wcdmaCell?.level)

        // These keys are apart from SB_CARRIER_NAME above. Both are written when both are set.
        json.putOpt("SIM_CARRIER_ID", simCarrier?.carrierId)
        json.putOpt("SIM_CARRIER_NAME", simCarrier?.carrierName)
        json.putOpt("SIM_SPECIFIC_CARRIER_ID", simCarrier?.specificCarrierId)
        json.putOpt("SIM_SPECIFIC_CARRIER_NAME", simCarrier?.specificCarrierName)

        json.putOpt("LTE_RSRP", lteSignal?.rsrp)
        json.putOpt("LTE_RSRQ", lteSignal?.rsrq)
        json.putOpt("LTE_RSSNR", lteSignal?.rssnr)
        json.putOpt("LTE_CQI", lteSignal?.cqi)

        json.putOpt("SCREEN_ON", screenState?.screenOn)
        json.putOpt("SCREEN_LOCKED", screenState?.screenLocked)

        json.putOpt("IS_ESIM_ENABLED", esimInfo?.enabled)
        json.putOpt("ESIM_OS_VERSION", esimInfo?.osVersion)
        json.putOpt("ESIM_CARD_ID_FOR_DEFAULT_EUICC", esimInfo?.cardIdForDefaultEuicc)

        json.putOpt("GSM_BIT_ERROR_RATE", signalStrength?.gsmBitErrorRate)
        json.putOpt("GSM_SIGNAL_STRENGTH", signalStrength?.gsmSignalStrength)
        // These come from signalStrength. The CS_CDMA_ and CS_EVDO_ keys above come from the cell
        // record, and both sets are kept.
        json.putOpt("CDMA_DBM", signalStrength?.cdmaDbm)
        json.putOpt("CDMA_ECIO", signalStrength?.cdmaEcio)
        json.putOpt("EVDO_DBM", signalStrength?.evdoDbm)
        json.putOpt("EVDO_ECIO", signalStrength?.evdoEcio)
        json.putOpt("EVDO_SNR", signalStrength?.evdoSnr)
        json.putOpt("SIGNAL_STRENGTH_STRING", signalStrength?.stringValue)
        json.putOpt("SIGNAL_STRENGTH_TIME", signalStrength?.time)

        // The byte totals, per direction and per network, go under their own keys.
        json.putOpt("DT_TOT_RX_BYTES_CELL", dataUsage?.cellRx)
        json.putOpt("DT_TOT_RX_BYTES_WIFI", dataUsage?.wifiRx)
        json.putOpt("DT_TOT_TX_BYTES_CELL", dataUsage?.cellTx)
        json.putOpt("DT_TOT_TX_BYTES_WIFI", dataUsage?.wifiTx)
        // Returns a new object on each call, so callers may change it.
        return json
    }
}
