package app.convert

import app.report.installation.DownloadResultMapper
import app.sdk.util.getIntegerOrNull
import app.sdk.util.getLongOrNull
import app.sdk.util.getStringOrNull
import app.tests.result.DownloadResult
import org.json.JSONObject

/**
 * Converts a DownloadResult to and from JSON: the common fields and its report keys.
 */
class DownloadResultJsonConverter : ResultJsonConverter<DownloadResult>() {

    override fun serialize(result: DownloadResult): JSONObject = toCommonJson(result).apply {
        // putOpt leaves out every key the mapper gives as null.
        for ((key, value) in DownloadResultMapper().encode(result)) putOpt(key, value)
    }

    /**
     * Keys must match those DownloadResultMapper writes; the optLong fields read 0 when their key
     * is absent.
     */
    override fun deserialize(json: JSONObject): DownloadResult {
        val common = readCommonFields(json)
        // Positional arguments in the DownloadResult constructor's order; here SP_DL_CDN comes
        // before SP_DL_IP.
        return DownloadResult(
            common.id, common.taskId, common.taskName, common.jobType, common.endpoint, common.timestamp,
            json.optLong("SP_DL_TTS"), json.optLong("SP_DL_SPEED"), json.optLong("SP_DL_SPEED_TRIMMED"),
            json.optLong("SP_DL_SIZE"), getLongOrNull(json, "SP_DL_TIME"), getStringOrNull(json, "SP_DL_FILESIZES"),
            getStringOrNull(json, "SP_DL_TIMES"), getStringOrNull(json, "SP_DL_CDN"), getStringOrNull(json, "SP_DL_IP"),
            getStringOrNull(json, "SP_DL_HOST"), getIntegerOrNull(json, "SP_DL_THREADS"),
            getIntegerOrNull(json, "SP_DL_UNRELIABLE"), getStringOrNull(json, "SP_DL_EVENTS")
        )
    }
}
