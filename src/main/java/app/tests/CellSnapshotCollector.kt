/*
 * Builds one snapshot of the device and its network for each SIM and reports them together as a
 * single task result. start2 captures one end time, asks simCards for its slot-to-manager entries,
 * and calls buildCellSnapshot once per entry. It wraps the list in coreResult, then notifies
 * listener3 twice around the updates to timestamp, taskName and state. buildCellSnapshot reads
 * many independent sources in turn: settings, service state, permissions, location, SIM records,
 * cell lists, standby state, 5G extractors, Wi-Fi, DHCP, network capabilities, battery,
 * per-technology cell data, reflected LTE signal, screen, eSIM and traffic counters. It passes
 * everything by position into DeviceInfoSnapshot.
 */
package app.tests

import android.Manifest
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import app.tests.result.AppStandbyState
import app.tests.result.BandRecord
import app.tests.result.BatteryInfo
import app.tests.result.CallStateRecord
import app.tests.result.CarrierFlags
import app.tests.result.CdmaCellInfo
import app.tests.result.CoreResult
import app.tests.result.DataConnectionState
import app.tests.result.DataUsageInfo
import app.tests.result.DeviceInfoSnapshot
import app.tests.result.DeviceRecord
import app.tests.result.EsimInfo
import app.tests.result.FeatureRecord
import app.tests.result.GsmCellInfo
import app.tests.result.LocationInfo
import app.tests.result.LteCellInfo
import app.tests.result.LteSignalInfo
import app.tests.result.NetworkConfig
import app.tests.result.ServiceRecord
import app.tests.result.SettingsRecord
import app.tests.result.SignalStrengthInfo
import app.tests.result.SimCarrierInfo
import app.tests.result.WcdmaCellInfo

import app.core.AppInfoProvider
import app.core.ConfigHolder
import app.core.SettingsReader

import app.telemetry.sdk.core.cells.CdmaInfoMapper
import app.telemetry.sdk.core.cells.CellInfoMapper
import app.telemetry.sdk.core.cells.GsmInfoMapper
import app.telemetry.sdk.core.cells.LteInfoMapper
import app.telemetry.sdk.core.cells.NrInfoMapper
import app.telemetry.sdk.core.cells.TdscdmaInfoMapper
import app.telemetry.sdk.core.cells.WcdmaInfoMapper
import app.telemetry.sdk.core.cells.readers.AppStandbyReader
import app.telemetry.sdk.core.cells.readers.BatteryReader
import app.telemetry.sdk.core.cells.readers.NetworkCapabilitiesReader
import app.telemetry.sdk.core.cells.readers.WifiReader
import app.core.collection.extractor.NeighborExtractor

import app.network.sdk.core.common.NetworkInfoReader
import app.permission.PermissionManager
import app.jobs2.ConnectionMonitor
import app.jobs2.Dispatcher
import app.jobs2.JobScheduler2
import app.jobs2.StateStore
import app.task.BaseTask
import app.task.TaskConfig
import app.task.TaskStatus

import app.telephony.SimCardRegistry
import app.telephony.SubscriptionReader
import app.telephony.TelephonyStateListener

import telephony.signal.FiveGFieldDataCollector
import telephony.signal.TelephonyContext

import app.esim.EuiccHolder
import app.monitor.ScreenMonitor

import app.reflection.LteMethodNames
import app.reflection.ReflectedSignal
import app.reflection.ReflectorHolder

import app.traffic.Direction
import app.traffic.NetworkType
import app.traffic.TrafficMetric
import app.traffic.TrafficStatsReader

import java.util.Arrays

import org.json.JSONArray

/**
 * The CORE task: a snapshot of the device and of each SIM's network.
 */
class CellSnapshotCollector(
    val deviceInfo: ConfigHolder,
    val cellInfoMapper: ConfigHolder,
    val timeSource: AppInfoProvider,
    val configStore: StateStore,
    val locationProvider: JobScheduler2,
    val networkState: Dispatcher,
    val radioInfo: NetworkInfoReader,
    val simCards: SimCardRegistry,
    val subscriptionInfos: List<TelephonyStateListener>,
    val subscriptionReader: SubscriptionReader,
    val permissions: PermissionManager,
    val settingsReader: SettingsReader,
    val dcVersion: String,
    val dbVersion: Int,
    val appStandby: AppStandbyReader,
    val telephonyContext: TelephonyContext,
    val wifi: WifiReader,
    val networkCapabilities: NetworkCapabilitiesReader,
    val battery: BatteryReader,
    val locationSettings: ConnectionMonitor,
    val reflector: ReflectorHolder,
    val screen: ScreenMonitor,
    val euiccStatus: EuiccHolder,
    val dataUsageTracker: TrafficStatsReader,
    config: TaskConfig
) : BaseTask(config) {

    /**
     * The result is the enum constant's name string, so renaming TaskType.CORE changes the type
     * string that ends up in every CoreResult and DeviceInfoSnapshot.
     */
    override fun getType(): String = TaskType.CORE.name

    /**
     * Set once per start2 run, just before the listener calls, and replaced by each later run;
     * reading it before the first run finishes throws UninitializedPropertyAccessException.
     */
    lateinit var coreResult: CoreResult

    /**
     * The base start2 runs before any data is read. Everything after it is synchronous, so both
     * listener callbacks fire on the calling thread after every slot has been collected.
     */
    override fun start2(startTime: Long, label: String, endpoint: String?, isPeriodic: Boolean) {
        super.start2(startTime, label, endpoint, isPeriodic)
        // Read once, before any snapshot is built, so every snapshot in a run carries this same
        // value even though its own reads happen later.
        val endTime = System.currentTimeMillis()
        val snapshots = ArrayList<DeviceInfoSnapshot>()
        // Each entry yields one snapshot: the key is passed on as slot to the radioInfo lookups,
        // and the manager may be null. With no entries the list stays empty and a CoreResult with
        // zero snapshots is still reported.
        for ((slot, telephonyManager) in simCards.getManagersBySubscription()) {
            snapshots.add(
                buildCellSnapshot(startTime, label, endTime, slot, telephonyManager)
            )
        }
        // The timestamp passed here is the value held before the assignment further down, so a
        // task whose timestamp was 0 reports 0 in coreResult while its own field then becomes
        // startTime.
        coreResult = CoreResult(
            timestamp,
            startTime,
            label,
            type,
            this.extra,
            endTime,
            snapshots
        )
        // The result is sent before timestamp, taskName and state are updated. The task stops
        // after them, so only that call sees the FINISHED state.
        listener3?.onTaskFinished(type, coreResult)
        this.timestamp = startTime
        // taskName is assigned the label argument, not the endpoint.
        this.taskName = label
        state = TaskStatus.FINISHED
        // Both callbacks receive the same coreResult instance. If listener3 is null, neither
        // fires, but timestamp, taskName and state are still updated.
        listener3?.onTaskStoppedWithResult(type, coreResult)
    }

    /**
     * Returns one record per slot without caching anything between calls. Most groups are read
     * from a collaborator at call time, and each per-technology cell field calls
     * signal.cellInfos() again on its own.
     */
    fun buildCellSnapshot(
        startTime: Long,
        label: String,
        endTime: Long,
        slot: Int,
        telephonyManager: TelephonyManager?
    ): DeviceInfoSnapshot {
        // Listener bound to this manager, or the first one when none matches
        val subscriptionInfo = subscriptionInfos.firstOrNull {
            telephonyManager != null && simCards.isSameSim(it.telephonyManager, telephonyManager)
        } ?: subscriptionInfos.firstOrNull()
        // With an empty subscriptionInfos list, subscriptionInfo is null. A null manager also
        // falls through to the first listener, so createTelephonyInfo may get a null manager, a
        // null listener, or both.
        val signal = subscriptionReader.createTelephonyInfo(telephonyManager, subscriptionInfo)
        // A fresh collector is built for every snapshot from the shared telephonyContext parts.
        // Its listeners are only registered and removed in the 5G block below, and only when that
        // collection is enabled.
        val extractorRunner = FiveGFieldDataCollector(
            telephonyContext.stateStore,
            telephonyManager,
            telephonyContext.handler,
            telephonyContext.extractors,
            telephonyContext.config
        )
        val wifiReflectorHolder = reflector.reflector
        // Used only for the reflected LTE values near the end; it bundles the manager, the chosen
        // listener and the shared reflector.
        val signalReflector = ReflectedSignal(telephonyManager, subscriptionInfo, wifiReflectorHolder)
        // Signal strength and its time come from the chosen listener at this moment and are null
        // when there is no listener. Both feed SignalStrengthInfo at the end.
        val signalStrength = subscriptionInfo?.signalStrength
        val signalStrengthTimestamp = subscriptionInfo?.signalStrengthTime
        // The same extra value that start2 passes to CoreResult, so the snapshot and the result
        // carry matching labels.
        val baseLabel = this.extra
        val apiLevel = deviceInfo.apiLevel.toString()
        // appVersion and versionCode both come from getVersionCode(), once as a string and once as
        // a number; for a code of 412, appVersion is "412" and versionCode is 412.
        val appVersion = timeSource.getVersionCode().toString()
        val release = Build.VERSION.RELEASE
        val versionCode = timeSource.getVersionCode()
        // getConfig() is called separately for each field. Without a config, the numeric fields
        // fall back to -1 and the string fields to "".
        val configId = configStore.getConfig()?.configId ?: -1
        val configVersion = configStore.getConfig()?.metaId ?: -1
        val configName = configStore.getConfig()?.configHash ?: ""
        val configTag = configStore.getConfig()?.cohortId ?: ""
        val connectionType = networkState.getActiveNetworkType()
        // The first field is true only when mobile_data reads 1. Any other value, including the
        // default 0 for a missing key, gives false, and it is null when the SDK check fails. The
        // second read has no default, so a missing key throws SettingNotFoundException, which
        // becomes null.
        val settingsRecord = SettingsRecord(
            if (settingsReader.sdk.supportsMobileDataSetting()) {
                Settings.Global.getInt(settingsReader.contentResolver, "mobile_data", 0) == 1
            } else {
                null
            },
            try {
                // Global settings are used at API 17 and above, Secure settings below.
                if (settingsReader.sdk.isAtLeast17()) {
                    Settings.Global.getInt(settingsReader.contentResolver, "preferred_network_mode")
                } else {
                    Settings.Secure.getInt(settingsReader.contentResolver, "preferred_network_mode")
                }
            } catch (e: Settings.SettingNotFoundException) {
                null
            }
        )
        // With no listener or no service state, manual selection defaults to false and the state
        // defaults to -1; the operator names and the service state time become null.
        val serviceRecord = ServiceRecord(
            signal.stateListener?.serviceState?.isManualSelection ?: false,
            signal.stateListener?.serviceState?.operatorAlphaLong,
            signal.stateListener?.serviceState?.operatorNumeric,
            signal.isNetworkRoaming,
            signal.stateListener?.serviceState?.state ?: -1,
            if (signal.serviceStateString != null) {
                // Only the first regex match counts: a match whose text contains "true"
                // (case-sensitive, since ignoreCase is false) gives true, any other match gives
                // false, and no match gives null.
                val matcher = signal.carrierAggregationPattern.matcher(signal.serviceStateString.toString())
                if (matcher.find()) {
                    matcher.group().contains(
                        "true",
                        false
                    )
                } else {
                    null
                }
            } else {
                null
            },
            signal.serviceStateString,
            if (signal.sdk.isAtLeast28() && signal.stateListener?.serviceState != null) {
                // Available only at API 28 and above with a service state. Arrays.toString renders
                // the bandwidth array as text such as "[20000, 10000]".
                Arrays.toString(signal.stateListener?.serviceState?.cellBandwidths)
            } else null,
            signal.stateListener?.serviceStateTime
        )
        // Read order differs from the record's argument order
        val fineLocation = permissions.checker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseLocation = permissions.checker.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        val readPhoneState = permissions.checker.checkPermission(Manifest.permission.READ_PHONE_STATE)
        val backgroundLocation = permissions.getBackgroundLocationPermission()
        // The permission results are passed as fine, phone state, coarse, then background; these
        // are positional arguments of the same kind, so a swap would compile silently.
        val networkConfig = NetworkConfig(fineLocation, readPhoneState, coarseLocation, backgroundLocation)
        // Pairs the last known location from locationProvider with the status reported by
        // locationSettings.
        val locationInfo = LocationInfo(
            locationProvider.getLastLocation(),
            locationSettings.getStatus()
        )
        // Active count and the MCC/MNC list are read device-wide; every other field is looked up
        // by this snapshot's slot.
        val simInfo = CallStateRecord(
            radioInfo.getActiveCount(),
            radioInfo.getCarrierName(slot),
            radioInfo.getDataRoaming(slot),
            radioInfo.getDisplayName(slot),
            radioInfo.getId(slot),
            radioInfo.isDataSim(slot),
            radioInfo.isDefaultSim(slot),
            radioInfo.isSmsSim(slot),
            radioInfo.isVoiceSim(slot),
            radioInfo.getMccMncList(),
            radioInfo.getNetworkId(slot),
            radioInfo.getSlotIndex(slot),
            radioInfo.getCardId(slot),
            radioInfo.isEmbedded(slot)
        )
        // Without a manager, call state and data activity both fall back to 0.
        val callState = signal.telephonyManager?.callState ?: 0
        val dataActivity = signal.telephonyManager?.dataActivity ?: 0
        // Starts at -1 and keeps it when there is no manager or the read throws SecurityException.
        var dataState = -1
        try {
            val manager = signal.telephonyManager
            if (manager != null) {
                dataState = manager.dataState
            }
        } catch (securityException: SecurityException) {
            // The exception is handed to featureFlags.report and not rethrown, so the snapshot
            // continues with dataState still -1.
            signal.featureFlags.report(securityException)
        }
        // The voice network type is filled only when the phone-state permission is held, the API
        // is 24 or above and a manager exists; otherwise it is null.
        val dataConnectionState = DataConnectionState(
            callState,
            dataActivity,
            dataState,
            signal.isNetworkRoaming,
            signal.networkOperator,
            signal.simOperator,
            signal.telephonyManager?.networkOperatorName,
            signal.telephonyManager?.simOperatorName,
            signal.networkType,
            if (signal.permissionChecker.hasPhoneStatePermission() && signal.sdk.isAtLeast24() && signal.telephonyManager != null
            ) signal.telephonyManager?.voiceNetworkType else null,
            signal.activeModemCount,
            signal.supportedModemCount
        )
        // Below API 17 this is null. Otherwise it is a JSON array string, "[]" when there are no
        // cells or none of them map.
        val cellJson: String? = if (!deviceInfo.isAtLeast17()) {
            null
        } else {
            val cellInfos = signal.cellInfos()
            val converter = cellInfoMapper
            var array = JSONArray()
            if (cellInfos != null && cellInfos.isNotEmpty()) {
                array = JSONArray()
                for (info in cellInfos) {
                    // The first matching branch wins and each branch is gated by API level. On API
                    // 28, for example, a CellInfoNr matches no branch, maps to null and is
                    // skipped. Mapped cells keep the input order, so [LTE, GSM] becomes two
                    // elements in that order.
                    val mapper: CellInfoMapper? = when {
                        Build.VERSION.SDK_INT >= 18 && info is CellInfoWcdma -> WcdmaInfoMapper(info, converter)
                        Build.VERSION.SDK_INT >= 29 && info is CellInfoNr -> NrInfoMapper(info, converter)
                        Build.VERSION.SDK_INT >= 29 && info is CellInfoTdscdma -> TdscdmaInfoMapper(info, converter)
                        info is CellInfoCdma -> CdmaInfoMapper(info, converter)
                        info is CellInfoGsm -> GsmInfoMapper(info, converter)
                        info is CellInfoLte -> LteInfoMapper(info, converter)
                        else -> null
                    }
                    if (mapper != null) {
                        array.put(mapper.json)
                    }
                }
            }
            array.toString()
        }
        // Five standby and power readings, passed in the order inactive, foreground, idle, power
        // save, then standby bucket.
        val appStandbyState = AppStandbyState(
            appStandby.isAppInactive(),
            appStandby.isForegroundProcess(),
            appStandby.isDeviceIdle(),
            appStandby.isPowerSaveMode(),
            appStandby.appStandbyBucket()
        )
        // Keep the longest JSON produced by the extractors
        var neighborJson = ""
        // The extractors run only when a background config exists, the collector's config reports
        // API 28 or above, and fiveGFieldsCollectionEnabled is set; otherwise neighborJson stays
        // "".
        val extractorSettings = extractorRunner.stateStore.getConfig()?.config?.background
        if (extractorSettings != null && extractorRunner.config.isAtLeast28() && extractorSettings.fiveGFieldsCollectionEnabled) {
            extractorRunner.registerListeners(telephonyManager)
            var longest: NeighborExtractor? = null
            for (extractor in extractorRunner.listeners) {
                val json = extractor.resultAsJson
                val longestLength = longest?.resultAsJson?.length ?: 0
                // Because the comparison is >=, a later extractor wins a tie. For lengths 10, 25
                // and 25, the third is kept; if all are empty, the last one is kept and its "" is
                // used.
                if (json.length >= longestLength) {
                    longest = extractor
                }
            }
            val longestJson = longest?.resultAsJson
            if (longestJson != null) {
                neighborJson = longestJson
            }
            // Pairs with registerListeners above, so the listeners live only while the results are
            // read.
            extractorRunner.unregisterListeners()
        }
        // Twenty-one Wi-Fi readings passed by position; the order must match DeviceRecord's
        // parameters exactly.
        val deviceRecord = DeviceRecord(
            wifi.bssid(),
            wifi.frequency(),
            wifi.ssid(),
            wifi.isHiddenSsid(),
            wifi.linkSpeed(),
            wifi.rssi(),
            wifi.macAddress(),
            wifi.ipAddress(),
            wifi.supplicantState(),
            wifi.capabilities(),
            wifi.centerFrequency0(),
            wifi.centerFrequency1(),
            wifi.channelWidth(),
            wifi.scanFrequency(),
            wifi.is80211mcResponder(),
            wifi.isPasspointNetwork(),
            wifi.scanLevel(),
            wifi.operatorFriendlyName(),
            wifi.venueName(),
            wifi.scanAge(),
            wifi.isWifiEnabled()
        )
        // dhcpInfo() is called once per field; when it returns null, all seven DHCP fields become
        // null.
        val dhcpRecord = BandRecord(
            wifi.dhcpInfo()?.dns1,
            wifi.dhcpInfo()?.dns2,
            wifi.dhcpInfo()?.gateway,
            wifi.dhcpInfo()?.ipAddress,
            wifi.dhcpInfo()?.leaseDuration,
            wifi.dhcpInfo()?.netmask,
            wifi.dhcpInfo()?.serverAddress
        )
        // Positional booleans: twenty-two capability checks come first, then seven transport
        // checks, in the order FeatureRecord declares them.
        val featureRecord = FeatureRecord(
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CBS),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_DUN),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_EIMS),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOTA),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IA),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_MMS),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_RCS),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_SUPL),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_XCAP),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED),
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
        )
        // Read order differs from the record's argument order
        val batteryLevel = battery.intExtra(BatteryManager.EXTRA_LEVEL)
        val batteryScale = battery.intExtra(BatteryManager.EXTRA_SCALE)
        // Level and scale are stored raw, so 57 out of 100 means 57%. Temperature is in tenths of
        // a degree Celsius, so 312 means 31.2 °C, and voltage is in millivolts.
        val batteryTemperature = battery.intExtra(BatteryManager.EXTRA_TEMPERATURE)
        val batteryHealth = battery.intExtra(BatteryManager.EXTRA_HEALTH)
        val batteryPlugged = battery.intExtra(BatteryManager.EXTRA_PLUGGED)
        val batteryStatus = battery.intExtra(BatteryManager.EXTRA_STATUS)
        val batteryTechnology = battery.stringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        val batteryVoltage = battery.intExtra(BatteryManager.EXTRA_VOLTAGE)
        val batteryPresent = battery.booleanExtra(BatteryManager.EXTRA_PRESENT)
        // The argument order puts temperature after technology, unlike the read order. Swapping
        // positions would store values in the wrong fields with no type error if the types match.
        val batteryInfo = BatteryInfo(
            batteryLevel,
            batteryScale,
            batteryHealth,
            batteryPlugged,
            batteryStatus,
            batteryTechnology,
            batteryTemperature,
            batteryVoltage,
            batteryPresent
        )
        // Below each field's API gate, cid and lac fall back to gsmLocation from the manager,
        // while the other fields become null. cid is gated at 18, lac and the signal fields at 17,
        // arfcn and bsic at 24.
        val gsmCellInfo = GsmCellInfo(
            if (signal.sdk.isAtLeast18()) signal.gsmIdentity(signal.cellInfos())?.cid else signal.gsmLocation(
                signal.telephonyManager
            )?.cid,
            (if (signal.sdk.isAtLeast17()) signal.gsmIdentity(
                signal.cellInfos()
            )?.lac else signal.gsmLocation(signal.telephonyManager)?.lac),
            (if (signal.sdk.isAtLeast17()) signal.gsmIdentity(
                signal.cellInfos()
            )?.mcc else null),
            (if (signal.sdk.isAtLeast17()) signal.gsmIdentity(
                signal.cellInfos()
            )?.mnc else null),
            (if (signal.sdk.isAtLeast24()) signal.gsmIdentity(
                signal.cellInfos()
            )?.arfcn else null),
            (if (signal.sdk.isAtLeast24()) signal.gsmIdentity(
                signal.cellInfos()
            )?.bsic else null),
            (if (signal.sdk.isAtLeast17()) signal.gsmSignal(
                signal.cellInfos()
            )?.asuLevel else null),
            (if (signal.sdk.isAtLeast17()) signal.gsmSignal(
                signal.cellInfos()
            )?.dbm else null),
            (if (signal.sdk.isAtLeast17()) signal.gsmSignal(
                signal.cellInfos()
            )?.level else null)
        )
        // Gates: identity and basic signal fields at 17, earfcn at 24, rsrq and rssnr at 26,
        // connection status at 28. There is no fallback below a gate.
        val lteCellInfo = LteCellInfo(
            (if (signal.sdk.isAtLeast17()) signal.lteIdentity(
                signal.cellInfos()
            )?.ci else null),
            (if (signal.sdk.isAtLeast17()) signal.lteIdentity(
                signal.cellInfos()
            )?.pci else null),
            (if (signal.sdk.isAtLeast17()) signal.lteIdentity(
                signal.cellInfos()
            )?.tac else null),
            (if (signal.sdk.isAtLeast17()) signal.lteIdentity(
                signal.cellInfos()
            )?.mnc else null),
            (if (signal.sdk.isAtLeast17()) signal.lteIdentity(
                signal.cellInfos()
            )?.mcc else null),
            (if (signal.sdk.isAtLeast24()) signal.lteIdentity(
                signal.cellInfos()
            )?.earfcn else null),
            (if (signal.sdk.isAtLeast17()) signal.lteSignal(
                signal.cellInfos()
            )?.asuLevel else null),
            (if (signal.sdk.isAtLeast17()) signal.lteSignal(
                signal.cellInfos()
            )?.dbm else null),
            (if (signal.sdk.isAtLeast17()) signal.lteSignal(
                signal.cellInfos()
            )?.level else null),
            (if (signal.sdk.isAtLeast26()) signal.lteSignal(
                signal.cellInfos()
            )?.rsrq else null),
            (if (signal.sdk.isAtLeast26()) signal.lteSignal(
                signal.cellInfos()
            )?.rssnr else null),
            (if (signal.sdk.isAtLeast17()) signal.lteSignal(
                signal.cellInfos()
            )?.timingAdvance else null),
            if (signal.sdk.isAtLeast28() && signal.sdk.isAtLeast28()) {
                (signal.cellInfos().firstOrNull {
                    // Takes the first registered CellInfoLte in the list. When none exists, the
                    // cast of null gives null and so does the connection status.
                    it is CellInfoLte && it.isRegistered && signal.sdk.isAtLeast28()
                } as CellInfoLte?)?.cellConnectionStatus
            } else null
        )
        // Below API 17, the five identity fields fall back to cdmaLocation from the manager;
        // latitude and longitude then come from the base-station coordinates. All signal fields
        // are null below 17.
        val cdmaCellInfo = CdmaCellInfo(
            if (signal.sdk.isAtLeast17()) signal.cdmaIdentity(
                signal.cellInfos()
            )?.basestationId else signal.cdmaLocation(
                signal.telephonyManager
            )?.baseStationId,
            if (signal.sdk.isAtLeast17()) signal.cdmaIdentity(
                signal.cellInfos()
            )?.systemId else signal.cdmaLocation(
                signal.telephonyManager
            )?.systemId,
            if (signal.sdk.isAtLeast17()) signal.cdmaIdentity(
                signal.cellInfos()
            )?.networkId else signal.cdmaLocation(
                signal.telephonyManager
            )?.networkId,
            if (signal.sdk.isAtLeast17()) signal.cdmaIdentity(
                signal.cellInfos()
            )?.latitude else signal.cdmaLocation(
                signal.telephonyManager
            )?.baseStationLatitude,
            if (signal.sdk.isAtLeast17()) signal.cdmaIdentity(
                signal.cellInfos()
            )?.longitude else signal.cdmaLocation(
                signal.telephonyManager
            )?.baseStationLongitude,
            if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.asuLevel else null,
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.cdmaDbm else null),
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.cdmaEcio else null),
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.cdmaLevel else null),
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.evdoDbm else null),
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.evdoEcio else null),
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.evdoLevel else null),
            (if (signal.sdk.isAtLeast17()) signal.cdmaSignal(
                signal.cellInfos()
            )?.evdoSnr else null)
        )
        // All WCDMA fields need API 18, and uarfcn needs 24; there is no fallback, so on older
        // devices every field is null.
        val wcdmaCellInfo = WcdmaCellInfo(
            (if (signal.sdk.isAtLeast18()) signal.wcdmaIdentity(
                signal.cellInfos()
            )?.cid else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaIdentity(
                signal.cellInfos()
            )?.lac else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaIdentity(
                signal.cellInfos()
            )?.mcc else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaIdentity(
                signal.cellInfos()
            )?.mnc else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaIdentity(
                signal.cellInfos()
            )?.psc else null),
            (if (signal.sdk.isAtLeast24()) signal.wcdmaIdentity(
                signal.cellInfos()
            )?.uarfcn else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaSignal(
                signal.cellInfos()
            )?.asuLevel else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaSignal(
                signal.cellInfos()
            )?.dbm else null),
            (if (signal.sdk.isAtLeast18()) signal.wcdmaSignal(
                signal.cellInfos()
            )?.level else null)
        )
        // Carrier id and its name need API 28, the specific carrier id and its name need 29; the
        // names are cast to nullable String.
        val simCarrierInfo = SimCarrierInfo(
            if (signal.sdk.isAtLeast28() && signal.telephonyManager != null) signal.telephonyManager?.simCarrierId else null,
            if (signal.sdk.isAtLeast28()) signal.telephonyManager?.simCarrierIdName as String? else null,
            if (signal.sdk.isAtLeast29() && signal.telephonyManager != null) signal.telephonyManager?.simSpecificCarrierId else null,
            if (signal.sdk.isAtLeast29()) signal.telephonyManager?.simSpecificCarrierIdName as String? else null
        )
        // LTE values read from SignalStrength by reflection
        val lteSignalInfo = LteSignalInfo(
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.rsrp,
                signalReflector.listener?.signalStrength
            ) as Int? else null,
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.rsrq,
                signalReflector.listener?.signalStrength
            ) as Int? else null,
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.rssnr,
                signalReflector.listener?.signalStrength
            ) as Int? else null,
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.cqi,
                signalReflector.listener?.signalStrength
            ) as Int? else null
        )
        // Holds screen on and screen locked as read from screen at snapshot time.
        val screenState = CarrierFlags(
            screen.isScreenOn(),
            screen.isScreenLocked()
        )
        // isEnabled and osVersion are null without a eUICC manager. The default eUICC card id also
        // needs a manager, a non-null configHolder and API 29 or above.
        val euiccManager = euiccStatus.euiccManager
        val euiccConverter = euiccStatus.configHolder
        val esimInfo = EsimInfo(
            euiccManager?.isEnabled,
            euiccManager?.euiccInfo?.osVersion,
            if (telephonyManager != null && euiccConverter != null && Build.VERSION.SDK_INT >= 29) telephonyManager.cardIdForDefaultEuicc else null
        )
        // All signal fields come from the strength captured near the top of this method, so
        // without a listener every field, including its text form and timestamp, is null.
        val signalStrengthInfo = SignalStrengthInfo(
            signalStrength?.gsmBitErrorRate,
            signalStrength?.gsmSignalStrength,
            signalStrength?.cdmaDbm,
            signalStrength?.cdmaEcio,
            signalStrength?.evdoDbm,
            signalStrength?.evdoEcio,
            signalStrength?.evdoSnr,
            signalStrength?.toString(),
            signalStrengthTimestamp
        )
        // The four byte counters are passed in the order cell RX, Wi-Fi RX, cell TX, Wi-Fi TX.
        val dataUsage = DataUsageInfo(
            dataUsageTracker.read(
                NetworkType.CELL,
                Direction.RX,
                TrafficMetric.BYTES
            ),
            dataUsageTracker.read(
                NetworkType.WIFI,
                Direction.RX,
                TrafficMetric.BYTES
            ),
            dataUsageTracker.read(NetworkType.CELL, Direction.TX, TrafficMetric.BYTES),
            dataUsageTracker.read(NetworkType.WIFI, Direction.TX, TrafficMetric.BYTES)
        )
        // The first six fields mirror CoreResult's. timestamp still holds the pre-run value
        // because start2 only reassigns it after every snapshot is built. All remaining arguments
        // are positional and must follow DeviceInfoSnapshot's parameter order.
        return DeviceInfoSnapshot(
            timestamp,
            startTime,
            label,
            type,
            baseLabel,
            endTime,
            apiLevel,
            appVersion,
            versionCode,
            dcVersion,
            release,
            dbVersion,
            configId,
            configVersion,
            configName,
            configTag,
            serviceRecord,
            networkConfig,
            locationInfo,
            simInfo,
            dataConnectionState,
            settingsRecord,
            cellJson,
            connectionType,
            appStandbyState,
            neighborJson,
            deviceRecord,
            dhcpRecord,
            featureRecord,
            batteryInfo,
            gsmCellInfo,
            lteCellInfo,
            cdmaCellInfo,
            wcdmaCellInfo,
            simCarrierInfo,
            lteSignalInfo,
            screenState,
            esimInfo,
            signalStrengthInfo,
            dataUsage
        )
    }

}
