package app.report.installation

import app.convert.Mapper
import app.measure.sdk.common.data.InstallationData
import org.json.JSONObject

/**
 * The upload's installation object: each value of InstallationData under its field's name; null
 * values are left out.
 */
class InstallationDataMapper : Mapper<InstallationData, JSONObject> {

    /**
     * The keys are the names InstallationInfo.InstallationKey lists, in the same order. put is
     * used for values that are always written. putOpt is used for values that may be null, and a
     * null value adds no key.
     */
    override fun encode(value: InstallationData): JSONObject = JSONObject().apply {
        put("model", value.model)
        put("manufacturer", value.manufacturer)
        putOpt("manufacturerCode", value.manufacturerCode)
        put("version", value.version)
        putOpt("simOperator", value.simOperator)
        putOpt("networkOperator", value.networkOperator)
        putOpt("country", value.country)
        put("timestamp", value.timestamp)
        put("simConfiguration", value.simConfiguration)
        putOpt("imei", value.imei)
        putOpt("networkType", value.networkType)
        put("serialNumber", value.serialNumber)
        putOpt("tac", value.tac)
        putOpt("lac", value.lac)
        // This key is snake case, as is sim_count. Readers match the exact name, so keep both as
        // they are.
        put("package_name", value.package_name)
        put("versionCode", value.versionCode)
        put("hasCellular", value.hasCellular)
        put("hasWifi", value.hasWifi)
        put("hasGps", value.hasGps)
        put("hasBluetooth", value.hasBluetooth)
        put("coreModule", value.coreModule)
        put("speedsModule", value.speedsModule)
        put("speedsWifiModule", value.speedsWifiModule)
        putOpt("simSlot", value.simSlot)
        putOpt("maxItems", value.maxItems)
        putOpt("latitude", value.latitude)
        putOpt("longitude", value.longitude)
        putOpt("networkOperatorName", value.networkOperatorName)
        putOpt("simOperatorName", value.simOperatorName)
        put("sim_count", value.sim_count)
    }
}
