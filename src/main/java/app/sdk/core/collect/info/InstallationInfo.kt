package app.sdk.core.collect.info

import android.app.Application
import app.core.CrashReporterHolder
import app.sdk.util.appContext
import org.json.JSONObject

/**
 * The installation values that ReportGzipWriter puts in its header, by key: those of the SDK's
 * report installation object, under its keys. They are read from the device when the first key is
 * asked for, as a header asks for the keys in their order, and the others are given from that
 * reading.
 */
class InstallationInfo private constructor() {

    @Suppress("EnumEntryName")
    enum class InstallationKey {
        model, manufacturer, manufacturerCode, version, simOperator, networkOperator, country, timestamp,
        simConfiguration, imei, networkType, serialNumber, tac, lac, package_name, versionCode, hasCellular,
        hasWifi, hasGps, hasBluetooth, coreModule, speedsModule, speedsWifiModule, simSlot, maxItems, latitude,
        longitude, networkOperatorName, simOperatorName, sim_count
    }

    private var values = JSONObject()

    /**
     * Synchronized, so a reread and a lookup never interleave across threads.
     */
    @Synchronized
    fun getValue(key: InstallationKey): String? {
        // Only the first key rereads the device. Other keys reuse that reading, so asking for them
        // first gives stale or empty values.
        if (key.ordinal == 0) {
            // The report builder needs the application, which is set from the app context only
            // while it is unset.
            if (CrashReporterHolder.application == null) {
                CrashReporterHolder.application = appContext!!.applicationContext as Application
            }
            values = CrashReporterHolder.getReportBuilder().buildInstallation()
        }
        // A missing key gives null. Numbers and booleans come back as their text.
        return values.opt(key.name)?.toString()
    }

    companion object {
        private val instance = InstallationInfo()

        @JvmStatic
        fun getInstance(): InstallationInfo = instance
    }
}
