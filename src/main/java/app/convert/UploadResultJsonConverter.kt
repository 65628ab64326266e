package app.convert

import app.report.installation.UploadResultMapper
import app.sdk.util.getIntegerOrNull
import app.sdk.util.getLongOrNull
import app.sdk.util.getStringOrNull
import app.tests.result.UploadResult
import org.json.JSONObject

/**
 * Converts an UploadResult to and from JSON: the common fields and its report keys.
 */
class UploadResultJsonConverter : ResultJsonConverter<UploadResult>() {

    override fun serialize(result: UploadResult): JSONObject = toCommonJson(result).apply {
        for ((key, value) in UploadResultMapper().encode(result)) putOpt(key, value)
    }

    override fun deserialize(json: JSONObject): UploadResult {
        val common = readCommonFields(json)
        return UploadResult(
            common.id, common.taskId, common.taskName, common.jobType, common.endpoint, common.timestamp,
            json.optLong("SP_UL_TTS"), json.optLong("SP_UL_SPEED"), json.optLong("SP_UL_SPEED_TRIMMED"),
            json.optLong("SP_UL_SIZE"), getLongOrNull(json, "SP_UL_TIME"), getStringOrNull(json, "SP_UL_FILESIZES"),
            getStringOrNull(json, "SP_UL_TIMES"), getStringOrNull(json, "SP_UL_IP"), getStringOrNull(json, "SP_UL_HOST"),
            getIntegerOrNull(json, "SP_UL_THREADS"), getStringOrNull(json, "SP_UL_CDN"),
            getIntegerOrNull(json, "SP_UL_UNRELIABLE"), getStringOrNull(json, "SP_UL_EVENTS"),
            getIntegerOrNull(json, "SP_UL_MONITOR_TYPE"), getLongOrNull(json, "SP_UL_SPEED_BUFF"),
            getLongOrNull(json, "SP_UL_SPEED_TRIMMED_BUFF")
        )
    }
}
