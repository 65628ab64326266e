package app.convert

import app.sdk.util.getIntegerOrNull
import app.sdk.util.getStringOrNull
import app.tests.result.LatencyResult
import app.tests.result.PendingItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts a LatencyResult to and from JSON: the common fields, its flags and its servers' items
 * in JobResultJsonConverter's form.
 */
class LatencyResultJsonConverter : ResultJsonConverter<LatencyResult>() {

    /**
     * One item converter, reused for every item in both directions.
     */
    private val itemConverter = JobResultJsonConverter()

    override fun serialize(result: LatencyResult): JSONObject = toCommonJson(result).apply {
        putOpt("SP_LAT_UNRELIABLE", result.unreliable)
        putOpt("SP_LAT_EVENTS", result.events)
        // Always written, as an empty array when there are no items.
        put("LATENCY_ITEMS", JSONArray(result.items.map { itemConverter.serialize(it) }))
    }

    override fun deserialize(json: JSONObject): LatencyResult {
        val common = readCommonFields(json)
        // An absent or non-array LATENCY_ITEMS gives no items.
        val items = json.optJSONArray("LATENCY_ITEMS") ?: JSONArray()
        // Each entry must be an object that reads back as a PendingItem, or the cast throws.
        return LatencyResult(
            common.id, common.taskId, common.taskName, common.jobType, common.endpoint, common.timestamp,
            getIntegerOrNull(json, "SP_LAT_UNRELIABLE"), getStringOrNull(json, "SP_LAT_EVENTS"),
            (0 until items.length()).map { itemConverter.deserialize(items.getJSONObject(it)) as PendingItem }
        )
    }
}
