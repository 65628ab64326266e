package app.report.installation

import android.os.Build
import app.convert.Mapper
import app.measure.sdk.common.data.InstallationData
import app.task.CallbackHandle
import app.measure.sdk.core.InstallationContext
import app.tests.result.CoreResult
import app.tests.result.DeviceInfoSnapshot
import app.tests.result.AppInfo
import app.tests.result.DownloadResult
import app.tests.result.LatencyResult
import app.measure.sdk.domain.tests.result.LocationResult
import app.tests.result.PublicIpResult
import app.tests.result.ReflectionResult
import app.tests.result.SpeedResult
import app.tests.result.UdpResult
import app.tests.result.UploadResult
import app.tests.result.VideoEvents
import org.json.JSONArray
import org.json.JSONObject
import java.security.NoSuchAlgorithmException

/**
 * Writes the upload's body from task results: the installation object read from the device, and
 * the reports, one row per snapshot of each task with the keys of all that task's results.
 */
class InstallationReportBuilder(
    @JvmField val deviceInfoMapper: Mapper<DeviceInfoSnapshot, Map<String, Any?>>,
    @JvmField val latencyMapper: Mapper<LatencyResult, Map<String, Any?>>,
    @JvmField val udpMapper: Mapper<UdpResult, Map<String, Any?>>,
    @JvmField val locationMapper: Mapper<LocationResult, Map<String, Any?>>,
    @JvmField val videoMapper: Mapper<VideoEvents.FullEvent, Map<String, Any?>>,
    @JvmField val downloadMapper: Mapper<DownloadResult, Map<String, Any?>>,
    @JvmField val uploadMapper: Mapper<UploadResult, Map<String, Any?>>,
    @JvmField val publicIpMapper: Mapper<PublicIpResult, Map<String, Any?>>,
    @JvmField val speedMapper: Mapper<SpeedResult, Map<String, Any?>>,
    @JvmField val installationMapper: Mapper<InstallationData, JSONObject>,
    @JvmField val installationContext: InstallationContext,
    @JvmField val appInfoMapper: Mapper<AppInfo, Map<String, Any?>>,
    @JvmField val reflectionMapper: Mapper<ReflectionResult, Map<String, Any?>>,
) : Mapper<List<CallbackHandle>, String> {

    // Builds the installation JSONObject from the InstallationContext
    fun buildInstallation(): JSONObject {
        val ctx = installationContext
        val hasCellular = ctx.flags.hasCellular()
        val hasWifi = ctx.flags.hasWifi()
        val hasGps = ctx.flags.hasGps()
        val hasBluetooth = ctx.flags.hasBluetooth()
        // A module is on when the config has a task of its name.
        val coreModule = ctx.modules.getValue("core") != null
        val speedModule = ctx.modules.getValue("speeds") != null
        val speedWifiModule = ctx.modules.getValue("speeds_wifi") != null
        val simSlot = ctx.storage.simInfo.getSlotIndex(ctx.slot)
        val maxItems = ctx.storage.supportedModemCount
        val fix = ctx.location.getLastLocation()
        // The device code is never sent as is. It is digested first, and imei stays null when
        // getDeviceId() returns null.
        val imeiHash = ctx.storage.getDeviceId()?.let { imei ->
            val digester = ctx.digester
            val imeiBytes = imei.toByteArray(Charsets.UTF_8)
            try {
                val md = digester.newDigest()
                md.update(imeiBytes)
                val digestBytes = md.digest()
                // The 0xFF mask drops the sign, so byte -1 becomes "ff" and not "ffffffff". Each
                // byte is written as two digits, so 10 becomes "0a".
                digestBytes.joinToString(separator = "") { "%02x".format(0xFF and it.toInt()) }
            } catch (ex: NoSuchAlgorithmException) {
                // When the digest algorithm is missing, the failure is logged and the digester's
                // stand-in hash of the same bytes is used.
                digester.logger.report("NoSuchAlgorithmException : $ex")
                digester.hash("", imeiBytes)
            }
        }


        val installation = InstallationData(
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            // The manufacturer code and the type allocation code are read from Android 10, where
            // the device code is no longer given.
            manufacturerCode = if (ctx.storage.sdk.isAtLeast29()) ctx.storage.telephonyManager?.manufacturerCode else null,
            version = ctx.appInfo.getVersionName().toString(),
            simOperator = ctx.storage.simOperator,
            networkOperator = ctx.storage.networkOperator,
            country = ctx.storage.telephonyManager?.networkCountryIso,
            timestamp = System.currentTimeMillis().toString(),
            simConfiguration = fix?.provider ?: "",
            imei = imeiHash,
            networkType = ctx.connection.networkName(),
            serialNumber = when {
                // The serial is read only with the phone-state permission. Build.getSerial() is
                // there from Android 8 and, from Android 10, throws for apps without the
                // privileged permission, so they give Build.UNKNOWN; before Android 8 the value is
                // Build.SERIAL.
                ctx.permissions.hasPhoneStatePermission() -> {
                    if (ctx.storage.sdk.isAtLeast26())
                        if (!ctx.storage.sdk.isAtLeast29()) Build.getSerial() else Build.UNKNOWN
                    else Build.SERIAL
                }

                else -> "unknown"
            },
            tac = if (ctx.storage.sdk.isAtLeast29()) ctx.storage.telephonyManager?.typeAllocationCode else ctx.storage.getDeviceId()?.take(8),
            lac = ctx.storage.gsmLocation(ctx.storage.telephonyManager)?.lac?.toString(),
            package_name = ctx.appInfo.getPackageName(),
            versionCode = "${ctx.appInfo.getVersionCode()}",
            hasCellular = hasCellular,
            hasWifi = hasWifi,
            hasGps = hasGps,
            hasBluetooth = hasBluetooth,
            coreModule = coreModule,
            speedsModule = speedModule,
            speedsWifiModule = speedWifiModule,
            simSlot = simSlot,
            maxItems = maxItems,
            latitude = fix?.latitude,
            longitude = fix?.longitude,
            networkOperatorName = ctx.storage.telephonyManager?.networkOperatorName,
            simOperatorName = ctx.storage.telephonyManager?.simOperatorName,
            sim_count = if (ctx.storage.sdk.apiLevel >= Build.VERSION_CODES.M) (ctx.storage.telephonyManager?.phoneCount ?: -1) else -1
        )
        // The data object is turned into JSON by installationMapper, so the field names in the
        // output are chosen there and not in this class.
        return installationMapper.encode(installation)
    }

    override fun encode(reports: List<CallbackHandle>): String {
        return JSONObject().apply {
            // If anything throws, the failure goes on to the caller, so that no report is sent
            // without its installation or its rows.
            try {
                // Add installation object
                val installation = buildInstallation()
                put("installation", installation)
                val results = JSONArray()
                appendResults(results, reports)
                put("reports", results)
            } catch (e: Exception) {
                throw e
            }
        }.toString()
    }

    fun appendResults(results: JSONArray, reports: List<CallbackHandle>) {
        // Reports are grouped by taskId so that each task yields its own set of rows.
        val grouped = HashMap<Long, ArrayList<CallbackHandle>>()
        for (report in reports) {
            val bucket: ArrayList<CallbackHandle> = grouped[report.testId] ?: ArrayList()
            bucket.add(report)
            grouped[report.testId] = bucket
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
                    // A CoreResult with fewer items than the row's index adds nothing to that row.
                    val single = if (report is CoreResult) report.items.getOrNull(i) ?: return@forEach else report
                    val out = mapReportToKeyValues(single)
                    // Reports are merged in list order. A later report overwrites equal keys, and
                    // NAME ends up as the last report's name.
                    row.putAll(out)
                    row["NAME"] = single.name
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
            is DownloadResult -> downloadMapper.encode(report)
            is DeviceInfoSnapshot -> deviceInfoMapper.encode(report)
            is UploadResult -> uploadMapper.encode(report)
            is PublicIpResult -> publicIpMapper.encode(report)
            is LocationResult -> locationMapper.encode(report)
            is LatencyResult -> latencyMapper.encode(report)
            is UdpResult -> udpMapper.encode(report)
            is VideoEvents.FullEvent -> videoMapper.encode(report)
            is SpeedResult -> speedMapper.encode(report)
            is AppInfo -> appInfoMapper.encode(report)
            is ReflectionResult -> reflectionMapper.encode(report)
            else -> emptyMap()
        }
    }
}
