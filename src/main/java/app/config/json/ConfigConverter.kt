/*
 * Turns the whole config document into a ConfigResult and back. The outer text holds a "content"
 * object with metadata fields and a nested "config" object. Each section of that inner object is
 * handed to its own injected converter, and the results are assembled into a NetworkStatus.
 * Deserialization never throws: blank text, or any exception while reading the required fields,
 * becomes ConfigResult.Failure. Sections are more forgiving, because a missing section is passed
 * on as null and its converter decides what that means.
 */
package app.config.json

import app.convert.Converter
import app.network.sdk.core.model.CellLocation
import app.network.sdk.core.model.ConfigResult
import app.network.sdk.core.model.JsonConfig
import app.network.sdk.core.model.LocationConfig
import app.network.sdk.core.model.Measurement
import app.network.sdk.core.model.NetworkInfo
import app.network.sdk.core.model.NetworkStatus
import app.network.sdk.core.model.PacketConfig
import app.network.sdk.core.model.SettingValue
import app.network.sdk.core.model.VideoConfig
import org.json.JSONArray
import org.json.JSONObject

internal class ConfigConverter(
    private val backgroundConverter: Converter<JSONObject?, NetworkInfo?>,
    private val tasksConverter: Converter<JSONArray?, List<SettingValue>?>,
    private val locationConverter: Converter<JSONObject?, LocationConfig?>,
    private val udpConverter: Converter<JSONObject?, PacketConfig?>,
    private val speedtestConverter: Converter<JSONObject?, Measurement?>,
    private val videoConverter: Converter<JSONObject?, VideoConfig?>,
    private val reflectionConverter: Converter<JSONObject?, JsonConfig?>
) : Converter<String?,  ConfigResult?> {

    /**
     * Only a ConfigListener produces JSON; any other result, including null, serializes to the
     * empty string, which deserialize then reports as a Failure. A section whose converter returns
     * null is left out, because org.json's put with a null value removes the key.
     */
    override fun serialize(input: ConfigResult?): String? {
        return when (input) {
            is ConfigResult.ConfigListener -> {
                val cellLocation = input.config
                JSONObject()
                    .put(
                        "content",
                        JSONObject()
                            .apply {
                                put("lastModifiedAt", cellLocation.lastModifiedAt)
                                put("metaId", cellLocation.metaId)
                                put("config_id", cellLocation.configId)
                                put("config_hash", cellLocation.configHash)
                                put("cohort_id", cellLocation.cohortId)
                                put(
                                    "config",
                                    cellLocation.config.let {
                                        JSONObject().apply {
                                            put("background", backgroundConverter.serialize(it.background))
                                            put("tasks", tasksConverter.serialize(it.tasks))
                                            put("location", locationConverter.serialize(it.location))
                                            put("udp", udpConverter.serialize(it.udp))
                                            put("speedtest", speedtestConverter.serialize(it.speedtest))
                                            put("video", videoConverter.serialize(it.video))
                                            put("reflection", reflectionConverter.serialize(it.reflection))
                                        }
                                    }
                                )
                            })
            }
            else -> {""}
        }.toString()
    }

    override fun deserialize(input: String?): ConfigResult {
        // This check runs first so that empty or whitespace-only text becomes a Failure with a
        // clear message instead of a parse error from JSONObject.
        if (input.isNullOrBlank()) {
            return ConfigResult.Failure(IllegalArgumentException("Cannot construct config from blank string"))
        }
        return try {
            // The fields lastModifiedAt, metaId, config_id, config_hash and config are required
            // and throw when absent, while cohort_id falls back to an empty string through
            // optString.
            val model = JSONObject(input).getJSONObject("content")
            ConfigResult.ConfigListener(
                CellLocation(
                    lastModifiedAt = model.getString("lastModifiedAt"),
                    metaId = model.getInt("metaId"),
                    configId = model.getInt("config_id"),
                    configHash = model.getString("config_hash"),
                    cohortId = model.optString("cohort_id"),
                    config = parseConfigBody(model.getJSONObject("config"))))
        } catch (e: Exception) {
            // Catching Exception rather than only JSONException means errors thrown by the section
            // converters or the model constructors also come back as a Failure.
            ConfigResult.Failure(e)
        }
    }

    /**
     * optJSONObject and optJSONArray return null when a section is missing or has the wrong JSON
     * type, so a config without, for example, "video" still parses and leaves that section to its
     * converter's null handling. This method reads a bare config object, without the content
     * wrapper.
     */
    fun parseConfigBody(jsonObject: JSONObject): NetworkStatus {
        return NetworkStatus(
            background = backgroundConverter.deserialize(jsonObject.optJSONObject("background")),
            tasks = tasksConverter.deserialize(jsonObject.optJSONArray("tasks")),
            location = locationConverter.deserialize(jsonObject.optJSONObject("location")),
            udp = udpConverter.deserialize(jsonObject.optJSONObject("udp")),
            speedtest = speedtestConverter.deserialize(jsonObject.optJSONObject("speedtest")),
            video = videoConverter.deserialize(jsonObject.optJSONObject("video")),
            reflection = reflectionConverter.deserialize(jsonObject.optJSONObject("reflection")))
    }
}
