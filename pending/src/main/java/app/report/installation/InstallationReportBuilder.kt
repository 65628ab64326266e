package app.report.installation

import android.os.Build
import app.measure.sdk.common.data.InstallationData
import app.measure.sdk.common.mapper.Mapper
import app.measure.sdk.common.task.CallbackHandle
import app.measure.sdk.core.InstallationContext
import app.tests.result.CoreResult
import app.tests.result.DeviceInfoSnapshot
import app.measure.sdk.domain.tests.result.EventResult
import app.measure.sdk.domain.tests.result.ExecutionResult
import app.measure.sdk.domain.tests.result.ExtraResult
import app.measure.sdk.domain.tests.result.LocationResult
import app.measure.sdk.domain.tests.result.SensorResult
import app.measure.sdk.domain.tests.result.SignalResult
import app.measure.sdk.domain.tests.result.SpeedWifiResult
import app.measure.sdk.domain.tests.result.TaskResult
import app.tests.result.VideoEvents
import org.json.JSONArray
import org.json.JSONObject
import java.security.NoSuchAlgorithmException

class InstallationReportBuilder(
    @JvmField val deviceInfoMapper: Mapper<DeviceInfoSnapshot, Map<String, Any?>>,
    @JvmField val executionResultMapper: Mapper<ExecutionResult, Map<String, Any?>>,
    @JvmField val signalMapper: Mapper<SignalResult, Map<String, Any?>>,
    @JvmField val locationMapper: Mapper<LocationResult, Map<String, Any?>>,
    @JvmField val batchLogMapper: Mapper<VideoEvents.Entry, Map<String, Any?>>,
    @JvmField val eventResultMapper: Mapper<EventResult, Map<String, Any?>>,
    @JvmField val sensorResultMapper: Mapper<SensorResult, Map<String, Any?>>,
    @JvmField val taskResultMapper: Mapper<TaskResult, Map<String, Any?>>,
    @JvmField val speedWifiMapper: Mapper<SpeedWifiResult, Map<String, Any?>>,
    @JvmField val installationMapper: Mapper<InstallationData, JSONObject>,
    @JvmField val installationContext: InstallationContext,
    @JvmField val coreResultMapper: Mapper<ExtraResult, Map<String, Any?>>,
) : Mapper<Any, String> {

    // Builds the installation JSONObject from the InstallationContext
    fun buildInstallation(): JSONObject {
        val ctx = installationContext
        val hasCellular = ctx.flags.hasCellular()
        val hasWifi = ctx.flags.hasWifi()
        val hasGps = ctx.flags.hasGps()
        val hasBluetooth = ctx.flags.hasBluetooth()
        val coreModule = ctx.modules.isEnabled("core")
        val speedModule = ctx.modules.isEnabled("speeds")
        val speedWifiModule = ctx.modules.isEnabled("speeds_wifi")
        val simSlot = ctx.storage.resolver.resolve(ctx.slot)
        val maxItems = ctx.limits.maxItems
        // The device code is never sent as is. It is digested first, and imei stays null when
        // deviceCode() returns null.
        val imeiHash = ctx.storage.deviceCode()?.let { imei ->
            val digester = ctx.digester
            val imeiBytes = imei.toByteArray(Charsets.UTF_8)
            try {
                val md = digester.newDigest()
                md.update(imeiBytes)
                val digestBytes = md.digest()
                // The 0xFF mask drops the sign, so byte -1 becomes "ff" and not "ffffffff". Each
                // byte is written without a leading zero.
                digestBytes.joinToString(separator = "") { Integer.toHexString(0xFF and it.toInt()) }
            } catch (ex: NoSuchAlgorithmException) {
                // When the digest algorithm is missing, the failure is logged and the encoder's
                // hash of the same bytes is used.
                digester.logger.log("NoSuchAlgorithmException : $ex")
                digester.encoder.hash("", imeiBytes)
            }
        }


        val installation = InstallationData(
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            manufacturerCode = if (ctx.storage.support.hasTelephony()) ctx.storage.telephony?.manufacturerCode else null,
            version = ctx.appInfo.versionName().toString(),
            simOperator = ctx.storage.simOperator(),
            networkOperator = ctx.storage.networkOperator(),
            country = ctx.storage.countryIso(),
            timestamp = System.currentTimeMillis().toString(),
            simConfiguration = ctx.location.last()?.name ?: "",
            imei = imeiHash,
            networkType = ctx.connection.networkName(),
            serialNumber = when {
                // The serial is read only when the phone-state check is false. Build.getSerial()
                // is used only when both the serial permission and the setting allow it. Otherwise
                // the value is Build.UNKNOWN, or Build.SERIAL when that permission is absent.
                !ctx.preferences.permissions.hasPhoneState() -> {
                    if (ctx.preferences.permissions.hasSerialPermission())
                        if (ctx.preferences.settings.isSerialEnabled() == true) Build.getSerial() else Build.UNKNOWN
                    else Build.SERIAL
                }

                else -> "unknown"
            },
            tac = if (ctx.storage.support.hasTelephony()) ctx.storage.telephony?.typeAllocationCode else ctx.storage.deviceCode()?.take(8),
            lac = "${ctx.modules.cellLocation()?.lac}",
            package_name = ctx.appInfo.context.packageName,
            versionCode = "${ctx.appInfo.versionCode()}",
            hasCellular = hasCellular,
            hasWifi = hasWifi,
            hasGps = hasGps,
            hasBluetooth = hasBluetooth,
            coreModule = coreModule,
            speedsModule = speedModule,
            speedsWifiModule = speedWifiModule,
            simSlot = simSlot,
            maxItems = maxItems,
            latitude = ctx.signal.current()?.latitude,
            longitude = ctx.signal.current()?.longitude,
            networkOperatorName = ctx.storage.telephony?.networkOperatorName,
            simOperatorName = ctx.storage.telephony?.simOperatorName,
            sim_count = if (ctx.storage.support.hasDualSim()) (ctx.storage.telephony?.phoneCount ?: -1) else -1,
            4
        )
        // The data object is turned into JSON by installationMapper, so the field names in the
        // output are chosen there and not in this class.
        return installationMapper.toJson(installation)
    }

    override fun toJson(value: Any): String {
        // This cast assumes the caller passes a List of CallbackHandle.
        val reports = value as List<CallbackHandle>
        return JSONObject().apply {
            // If anything throws, the keys already put are kept. A failure inside appendResults
            // therefore returns "installation" without "reports".
            try {
                // Add installation object
                val installation = buildInstallation()
                put("installation", installation)
                val results = JSONArray()
                appendResults(results, reports)
                put("reports", results)
            } catch (e: Exception) {
                // whatever was added before the failure is still returned
            }
        }.toString()
    }

    fun appendResults(results: JSONArray, reports: List<CallbackHandle>) {
        // Reports are grouped by taskId so that each task yields its own set of rows.
        val grouped = HashMap<Long, ArrayList<CallbackHandle>>()
        for (report in reports) {
            val bucket: ArrayList<CallbackHandle> = grouped[report.taskId()] ?: ArrayList()
            bucket.add(report)
            grouped[report.taskId()] = bucket
        }

        val rows = HashMap<Long, ArrayList<ResultRow>>()
        for (task in grouped.keys) {
            val perTask = grouped[task]
            var max = 0
            // determine maximum number of items for this task (CoreResult may have multiple items)
            perTask?.forEach {
                // A CoreResult adds one row per item, and every other report counts as one. With
                // reports of 1, 3 and 1 items, the task gets 3 rows. A task whose only report is a
                // CoreResult with no items gets no rows.
                val count = if (it is CoreResult) it.items.size else 1
                if (count > max) max = count
            }

            for (i in 0 until max) {
                val row = HashMap<String, Any?>()
                // merge outputs from sensors/events/etc by iterating reports for this task and extracting ith item
                perTask?.forEach { report ->
                    val single = if (report is CoreResult) report.items[i] else report
                    val out = mapReportToKeyValues(single)
                    // Reports are merged in list order. A later report overwrites equal keys, and
                    // NAME ends up as the last report's name.
                    row.putAll(out)
                    row["NAME"] = single.name()
                }

                // keys in sorted order, entries without a value are left out
                val sortedRow = LinkedHashMap<String, Any?>()
                // Keys are sorted so that each row's key order is fixed, and null values are
                // dropped here.
                for (key in row.keys.toList().sorted()) {
                    val rowValue = row[key]
                    if (rowValue != null) {
                        sortedRow[key] = rowValue
                    }
                }

                rows.getOrPut(task) { arrayListOf() }.add(ResultRow(sortedRow))
            }
        }

        // HashMap iteration gives no fixed task order, so rows of different tasks may appear in
        // any order. Rows within one task keep their index order.
        for (taskId in rows.keys) {
            val taskRows = rows[taskId]
            if (taskRows != null) {
                for (row in taskRows) {
                    results.put(JSONObject(row.values.toMap()))
                }
            }
        }
    }

    class ResultRow {
        @JvmField
        val values: HashMap<String, Any?>
        constructor() {
            values = HashMap()
        }
        constructor(values: HashMap<String, Any?>) {
            this.values = values
        }
    }

    // Maps a single result to its key/value pairs with the mapper for its type
    private fun mapReportToKeyValues(report: CallbackHandle): Map<String, Any?> {
        // Types are checked in this order, so a report matching more than one type uses the first
        // mapper. Unknown types contribute no keys, but their name is still set.
        return when (report) {
            is EventResult -> eventResultMapper.toJson(report)
            is DeviceInfoSnapshot -> deviceInfoMapper.toJson(report)
            is SensorResult -> sensorResultMapper.toJson(report)
            is TaskResult -> taskResultMapper.toJson(report)
            is LocationResult -> locationMapper.toJson(report)
            is ExecutionResult -> executionResultMapper.toJson(report)
            is SignalResult -> signalMapper.toJson(report)
            is VideoEvents.Entry -> batchLogMapper.toJson(report)
            is SpeedWifiResult -> speedWifiMapper.toJson(report)
            is ExtraResult -> coreResultMapper.toJson(report)
            else -> emptyMap()
        }
    }
}
