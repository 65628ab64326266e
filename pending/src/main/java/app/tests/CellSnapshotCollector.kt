package app.tests

import android.os.Build
import android.provider.Settings
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import app.tests.result.CarrierFlags
import app.tests.result.CdmaCellInfo
import app.telemetry.sdk.collect.tests.result.CellIdentityRecord
import app.telemetry.sdk.collect.tests.result.ConnectionRecord
import app.tests.result.CoreResult
import app.tests.result.DataConnectionState
import app.tests.result.DataUsageInfo
import app.tests.result.DeviceInfoSnapshot
import app.tests.result.DeviceRecord
import app.telemetry.sdk.collect.tests.result.EsimCapabilities
import app.tests.result.EsimInfo
import app.tests.result.FeatureRecord
import app.tests.result.GsmCellInfo
import app.tests.result.LocationInfo
import app.tests.result.LteCellInfo
import app.tests.result.LteSignalInfo
import app.tests.result.NetworkConfig
import app.tests.result.ServiceRecord
import app.tests.result.SettingsRecord
import app.network.sdk.core.model.SignalStatus
import app.tests.result.SignalStrengthInfo
import app.tests.result.SimCarrierInfo
import app.tests.result.WcdmaCellInfo

import app.core.AppInfoProvider
import app.core.CellInfoConverter
import app.core.ConfigHolder
import app.core.SettingsReader

import app.telemetry.sdk.core.cells.CdmaInfoMapper
import app.telemetry.sdk.core.cells.CellInfoMapper
import app.telemetry.sdk.core.cells.GsmInfoMapper
import app.telemetry.sdk.core.cells.LteInfoMapper
import app.telemetry.sdk.core.cells.NrInfoMapper
import app.telemetry.sdk.core.cells.TdscdmaInfoMapper
import app.telemetry.sdk.core.cells.WcdmaInfoMapper
import app.telemetry.sdk.core.cells.readers.CellIdentityReader
import app.telemetry.sdk.core.cells.readers.DeviceIdentityReader
import app.telemetry.sdk.core.cells.readers.EsimReader
import app.telemetry.sdk.core.cells.readers.FeatureReader
import app.telemetry.sdk.core.cells.readers.HardwareReader
import app.telemetry.sdk.core.cells.readers.NeighborExtractor
import app.telemetry.sdk.core.cells.readers.service.ServiceStateReader

import app.network.sdk.core.common.NetworkInfoReader
import app.task.options.TaskOptions
import app.jobs2.ConnectionMonitor
import app.jobs2.Dispatcher
import app.jobs2.JobScheduler2
import app.jobs2.StateStore
import app.jobs2.TimestampFormat
import app.telemetry.sdk.jobs.task.BaseTask
import app.telemetry.sdk.jobs.task.TaskConfig
import app.telemetry.sdk.jobs.task.TaskStatus

import app.telephony.SimCardRegistry
import app.telephony.SubscriptionReader
import app.telephony.TelephonyStateListener

import app.telemetry.sdk.collect.extraction.ExtractorRunner
import telephony.signal.TelephonyContext

import app.esim.EuiccHolder

import app.reflection.LteMethodNames
import app.reflection.ReflectedSignal
import app.reflection.ReflectorHolder

import app.traffic.Direction
import app.traffic.NetworkType
import app.traffic.TrafficMetric
import app.traffic.TrafficStatsReader

import java.util.Arrays

import org.json.JSONArray

class CellSnapshotCollector(
    val deviceInfo: ConfigHolder,
    val cellInfoMapper: CellInfoConverter,
    val timeSource: AppInfoProvider,
    val locationProvider: StateStore,
    val signalProvider: JobScheduler2,
    val networkState: Dispatcher,
    val radioInfo: NetworkInfoReader,
    val simCards: SimCardRegistry,
    val subscriptionInfos: List<TelephonyStateListener>,
    val subscriptionReader: SubscriptionReader,
    val signalInfo: TaskOptions,
    val settingsReader: SettingsReader,
    val carrierName: String,
    val subscriptionId: Int,
    val serviceStateReader: ServiceStateReader,
    val telephonyContext: TelephonyContext,
    val deviceIdentity: DeviceIdentityReader,
    val hardwareInfo: HardwareReader,
    val networkStateProvider: TimestampFormat,
    val featureFlags: FeatureReader,
    val cellIdentityInfo: CellIdentityReader,
    val subscriptionInfoProvider: ConnectionMonitor,
    val wifiStats: ReflectorHolder,
    val esimStatus: EsimReader,
    val euiccStatus: EuiccHolder,
    val dataUsageTracker: TrafficStatsReader,
    config: TaskConfig
) : BaseTask(config) {

    override val type: String = TaskType.CORE.name

    lateinit var coreResult: CoreResult

    override fun collect(startTime: Long, label: String, testName: String, stopOnFailure: Boolean) {
        super.collect(startTime, label, testName, stopOnFailure)
        // A single endTime, taken before any snapshot is built, is shared by every slot's snapshot
        // and by the core result.
        val endTime = System.currentTimeMillis()
        val snapshots = ArrayList<DeviceInfoSnapshot>()
        // One snapshot is built per SIM slot, in the order the registry returns them. With no
        // managers, the result holds an empty snapshot list.
        for ((slot, telephonyManager) in simCards.telephonyManagers()) {
            snapshots.add(
                buildCellSnapshot(startTime, label, endTime, slot, telephonyManager)
            )
        }
        coreResult = CoreResult(
            timestamp(),
            startTime,
            label,
            type,
            this.label,
            endTime,
            snapshots
        )
        // onResult is sent before startTime, testName and status are updated. onFinished is sent
        // after them, so only onFinished sees the FINISHED status.
        listener?.onResult(type, coreResult)
        this.startTime = startTime
        // testName is assigned the label argument, not testName.
        this.testName = label
        status = TaskStatus.FINISHED
        listener?.onFinished(type, coreResult)
    }

    fun buildCellSnapshot(
        startTime: Long,
        label: String,
        endTime: Long,
        slot: Int,
        telephonyManager: TelephonyManager?
    ): DeviceInfoSnapshot {
        // Listener bound to this manager, or the first one when none matches
        val subscriptionInfo = subscriptionInfos.firstOrNull {
            telephonyManager != null && simCards.isSameManager(it.telephonyManager, telephonyManager)
        } ?: subscriptionInfos.first()
        val signal = subscriptionReader.read(telephonyManager, subscriptionInfo)
        val extractorRunner = ExtractorRunner(
            telephonyContext.stateStore,
            telephonyManager,
            telephonyContext.handler,
            telephonyContext.extractors,
            telephonyContext.config
        )
        val wifiReflectorHolder = wifiStats.getter
        val signalReflector = ReflectedSignal(telephonyManager, subscriptionInfo, wifiReflectorHolder)
        val signalStrength = subscriptionInfo.signalStrength
        val signalStrengthTimestamp = subscriptionInfo.signalStrengthTimestamp
        val timestamp = timestamp()
        val baseLabel = this.label
        val apiLevel = deviceInfo.apiLevel.toString()
        val appVersion = timeSource.versionCode().toString()
        val release = Build.VERSION.RELEASE
        val versionCode = timeSource.versionCode()
        // getConfig() is called again for each field, so the four values could come from different
        // configs if it changes between calls. The fallbacks are -1 for the numbers and an empty
        // string for the texts.
        val configId = locationProvider.getConfig()?.id ?: -1
        val configVersion = locationProvider.getConfig()?.version ?: -1
        val configName = locationProvider.getConfig()?.name ?: ""
        val configTag = locationProvider.getConfig()?.tag ?: ""
        val connectionType = networkState.connectionType()
        val settingsRecord = SettingsRecord(
            if (settingsReader.sdk.supportsMobileDataSetting()) {
                // A missing "mobile_data" setting reads as 0 and so reports false. When the SDK
                // check fails, the value is null, which keeps "unsupported" apart from "off".
                Settings.Global.getInt(settingsReader.contentResolver, "mobile_data", 0) == 1
            } else {
                null
            },
            try {
                // The Global table is used at API 17 and above, and the Secure table below that.
                if (settingsReader.sdk.isAtLeast17()) {
                    Settings.Global.getInt(settingsReader.contentResolver, "preferred_network_mode")
                } else {
                    Settings.Secure.getInt(settingsReader.contentResolver, "preferred_network_mode")
                }
            } catch (e: Settings.SettingNotFoundException) {
                null
            }
        )
        val serviceRecord = ServiceRecord(
            signal.stateListener?.serviceState?.isManualSelection ?: false,
            signal.stateListener?.serviceState?.operatorAlphaLong,
            signal.stateListener?.serviceState?.operatorNumeric,
            signal.isRoaming(),
            signal.stateListener?.serviceState?.state ?: -1,
            if (signal.serviceStateString() != null) {
                // Only the first match of flagPattern in the service-state string is checked. It
                // yields true if that match contains "true" in any case, because ignoreCase is
                // false only in name (the second argument is false). If nothing matches, the value
                // is null.
                val matcher = signal.flagPattern.matcher(signal.serviceStateString().toString())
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
            signal.serviceStateString(),
            if (signal.sdk.isAtLeast28() && signal.stateListener?.serviceState != null) {
                // cellBandwidths is only read when the SDK check passes and a service state
                // exists. Arrays.toString yields a string such as "[5000, 10000]", or "null" for a
                // null array.
                Arrays.toString(signal.stateListener?.serviceState?.cellBandwidths)
            } else null,
            signal.stateListener?.serviceStateTimestamp
        )
        // Read order differs from the record's argument order
        val gps = signalInfo.gpsSetting()
        val notifications = signalInfo.notificationSetting()
        val report = signalInfo.reportSetting()
        val deviceAlias = signalInfo.deviceAliasId()
        val networkConfig = NetworkConfig(gps, report, notifications, deviceAlias)
        val connectionRecord = ConnectionRecord(
            networkStateProvider,
            signalProvider.getStatus(),
            subscriptionInfoProvider.connectionState()
        )
        val locationInfo = LocationInfo(
            radioInfo.modemCount(),
            radioInfo.operatorName(slot),
            radioInfo.networkType(slot),
            radioInfo.countryIso(slot),
            radioInfo.dataState(slot),
            radioInfo.isDataEnabled(slot),
            radioInfo.isRoaming(slot),
            radioInfo.isVoiceCapable(slot),
            radioInfo.isSmsCapable(slot),
            radioInfo.deviceSoftwareVersion(),
            radioInfo.simOperator(slot),
            radioInfo.simState(slot),
            radioInfo.phoneType(slot),
            radioInfo.isNetworkRoaming(slot)
        )
        val callState = signal.telephonyManager?.callState ?: 0
        val dataActivity = signal.telephonyManager?.dataActivity ?: 0
        // A value of -1 marks a dataState that could not be read, either because there is no
        // manager or because a SecurityException was thrown. The exception is reported and not
        // rethrown.
        var dataState = -1
        try {
            val manager = signal.telephonyManager
            if (manager != null) {
                dataState = manager.dataState
            }
        } catch (securityException: SecurityException) {
            signal.errorReporter.report(securityException)
        }
        val dataConnectionState = DataConnectionState(
            callState,
            dataActivity,
            dataState,
            signal.isRoaming(),
            signal.networkType(),
            signal.networkTypeName(),
            signal.telephonyManager?.networkOperatorName,
            signal.telephonyManager?.simOperatorName,
            signal.simState(),
            if (signal.permissions.canReadPhoneState() != false && signal.sdk.isAtLeast24() && signal.telephonyManager != null
            ) signal.telephonyManager?.voiceNetworkType else null,
            signal.dataNetworkType(),
            signal.subscriptionId()
        )
        val cellJson: String? = if (!deviceInfo.isCellInfoAllowed()) {
            null
        } else {
            val cellInfos = signal.cellInfos()
            val converter = cellInfoMapper
            var array = JSONArray()
            // When cell info is allowed but the list is null or empty, the result is the string
            // "[]" and not null. Null means only that cell info is not allowed.
            if (cellInfos != null && cellInfos.isNotEmpty()) {
                array = JSONArray()
                for (info in cellInfos) {
                    // Cell types are tested in this order with instanceof, and each mapper is
                    // gated by SDK level. Any cell type that fails every branch is dropped from
                    // the array rather than stored as null.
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
        val carrierFlags = CarrierFlags(
            serviceStateReader.isNrAvailable(),
            serviceStateReader.isEnDcAvailable(),
            serviceStateReader.isDcNrRestricted(),
            serviceStateReader.isNrConnected(),
            serviceStateReader.nrFrequencyRange()
        )
        // Keep the longest JSON produced by the extractors
        var neighborJson = ""
        val extractorSettings = extractorRunner.stateStore.getConfig()?.collectionSettings?.extractorSettings
        // Extractors run only when config supplies extractor settings, the SDK check passes and
        // the settings are enabled. In every other case neighborJson stays the empty string, not
        // null.
        if (extractorSettings != null && extractorRunner.sdk.isAtLeast28() && extractorSettings.enabled) {
            extractorRunner.start(extractorRunner.extractors)
            var longest: NeighborExtractor? = null
            for (extractor in extractorRunner.activeExtractors) {
                val json = extractor.resultAsJson
                val longestLength = longest?.resultAsJson?.length ?: 0
                // Using >= rather than > means that, among extractors whose JSON is equally long,
                // the last one iterated wins. An empty result still replaces a null longest,
                // because a null longest counts as length 0.
                if (json.length >= longestLength) {
                    longest = extractor
                }
            }
            val longestJson = longest?.resultAsJson
            if (longestJson != null) {
                neighborJson = longestJson
            }
            // The runner is stopped after the results are read, so the result strings are taken
            // while the extractors are still active.
            extractorRunner.stop()
        }
        val deviceRecord = DeviceRecord(
            deviceIdentity.deviceModel(),
            deviceIdentity.sdkVersion(),
            deviceIdentity.manufacturer(),
            deviceIdentity.isRooted(),
            deviceIdentity.screenWidth(),
            deviceIdentity.screenHeight(),
            deviceIdentity.brand(),
            deviceIdentity.screenDensity(),
            deviceIdentity.board(),
            deviceIdentity.hardware(),
            deviceIdentity.processorCount(),
            deviceIdentity.ramSize(),
            deviceIdentity.storageSize(),
            deviceIdentity.batteryLevel(),
            deviceIdentity.isCharging(),
            deviceIdentity.isEmulator(),
            deviceIdentity.batteryHealth(),
            deviceIdentity.product(),
            deviceIdentity.fingerprint(),
            deviceIdentity.bootTime(),
            deviceIdentity.isDeveloperMode()
        )
        val signalStatus = SignalStatus(
            hardwareInfo.coreCount(),
            hardwareInfo.maxFrequency(),
            hardwareInfo.minFrequency(),
            hardwareInfo.memoryClass(),
            hardwareInfo.largeMemoryClass(),
            hardwareInfo.displayWidth(),
            hardwareInfo.displayHeight()
        )
        val featureRecord = FeatureRecord(
            featureFlags.hasCameraFlash(),
            featureFlags.hasCamera(),
            featureFlags.hasWifi(),
            featureFlags.hasAccelerometer(),
            featureFlags.hasNfc(),
            featureFlags.hasFrontCamera(),
            featureFlags.hasUsbAccessory(),
            featureFlags.hasLightSensor(),
            featureFlags.hasAutomotive(),
            featureFlags.hasTelephonyCdma(),
            featureFlags.hasStepDetector(),
            featureFlags.hasTelephony(),
            featureFlags.hasTelevision(),
            featureFlags.hasFingerprint(),
            featureFlags.hasProximitySensor(),
            featureFlags.hasTouchscreen(),
            featureFlags.hasWatch(),
            featureFlags.hasUsbHost(),
            featureFlags.hasTelephonyGsm(),
            featureFlags.hasBluetoothLe(),
            featureFlags.hasCompass(),
            featureFlags.hasBluetooth(),
            featureFlags.hasBarometer(),
            featureFlags.hasMicrophone(),
            featureFlags.hasStepCounter(),
            featureFlags.hasWifiDirect(),
            featureFlags.hasGyroscope(),
            featureFlags.hasLocationNetwork(),
            featureFlags.hasGps()
        )
        // Read order differs from the record's argument order
        val registeredCellCount = cellIdentityInfo.registeredCellCount()
        val neighborCellCount = cellIdentityInfo.neighborCellCount()
        val cellTimingAdvance = cellIdentityInfo.cellTimingAdvance()
        val channelBandwidth = cellIdentityInfo.channelBandwidth()
        val cellChannel = cellIdentityInfo.cellChannel()
        val cellTechnology = cellIdentityInfo.cellTechnology()
        val cellPci = cellIdentityInfo.cellPci()
        val cellTac = cellIdentityInfo.cellTac()
        val cellRegistered = cellIdentityInfo.isCellRegistered()
        // The argument order puts timingAdvance after cellPci, unlike the read order. Swapping
        // positions would store values in the wrong fields with no type error if the types match.
        val cellIdentityRecord = CellIdentityRecord(
            registeredCellCount,
            neighborCellCount,
            channelBandwidth,
            cellChannel,
            cellTechnology,
            cellPci,
            cellTimingAdvance,
            cellTac,
            cellRegistered
        )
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
                    it is CellInfoLte && it.isRegistered && signal.sdk.isAtLeast28()
                } as CellInfoLte?)?.cellConnectionStatus
            } else null
        )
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
                LteMethodNames.rsrpAdj,
                signalReflector.listener.signalStrength
            ) as Int? else null,
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.rsrpNet,
                signalReflector.listener.signalStrength
            ) as Int? else null,
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.rsrqAdj,
                signalReflector.listener.signalStrength
            ) as Int? else null,
            if (signalReflector.isSupported()) signalReflector.getter.callMethod(
                "android.telephony.SignalStrength",
                LteMethodNames.rsrqNet,
                signalReflector.listener.signalStrength
            ) as Int? else null
        )
        val esimCapabilities = EsimCapabilities(
            esimStatus.isSwitchingSupported(),
            esimStatus.isCarrierSupported()
        )
        val euiccManager = euiccStatus.euiccManager
        val euiccConverter = euiccStatus.cellInfoConverter
        val esimInfo = EsimInfo(
            euiccManager?.isEnabled,
            euiccManager?.euiccInfo?.osVersion,
            if (telephonyManager != null && euiccConverter != null && Build.VERSION.SDK_INT >= 29) telephonyManager.cardIdForDefaultEuicc else null
        )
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
        val dataUsage = DataUsageInfo(
            dataUsageTracker.read(
                TrafficMetric.CELL,
                Direction.RX,
                NetworkType.BYTES
            ),
            dataUsageTracker.read(
                TrafficMetric.WIFI,
                Direction.RX,
                NetworkType.BYTES
            ),
            dataUsageTracker.read(TrafficMetric.CELL, Direction.TX, NetworkType.BYTES),
            dataUsageTracker.read(TrafficMetric.WIFI, Direction.TX, NetworkType.BYTES)
        )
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
            carrierName,
            release,
            subscriptionId,
            configId,
            configVersion,
            configName,
            configTag,
            serviceRecord,
            networkConfig,
            connectionRecord,
            locationInfo,
            dataConnectionState,
            settingsRecord,
            cellJson,
            connectionType,
            carrierFlags,
            neighborJson,
            deviceRecord,
            signalStatus,
            featureRecord,
            cellIdentityRecord,
            gsmCellInfo,
            lteCellInfo,
            cdmaCellInfo,
            wcdmaCellInfo,
            simCarrierInfo,
            lteSignalInfo,
            esimCapabilities,
            esimInfo,
            signalStrengthInfo,
            dataUsage
        )
    }

}
