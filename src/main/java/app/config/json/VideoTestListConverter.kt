package app.config.json

import app.convert.Converter
import app.core.ErrorReporter
import app.network.sdk.core.model.VideoConfigItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts the 'tests' list of the video section to and from a JSON array.
 */
class VideoTestListConverter(
    private val errorLogger: ErrorReporter
) : Converter<JSONArray?, List<VideoConfigItem>> {

    /**
     * An empty list gives an empty array, not null.
     */
    override fun serialize(input: List<VideoConfigItem>): JSONArray? {
        return try {
            JSONArray().apply {
                input.forEach {
                    put(JSONObject().apply {
                        put("weight", it.weight)
                        put("name", it.name)
                        put("resource", it.resource)
                        put("quality", it.quality)
                    })
                }
            }
        } catch (e: JSONException) {
            // On a JSONException nothing partial is returned; the caller gets null.
            errorLogger.report(e)
            null
        }
    }

    /**
     * Null input gives an empty list; one malformed entry empties the whole list.
     */
    override fun deserialize(input: JSONArray?): List<VideoConfigItem> {
        if (input == null) return emptyList()
        return try {
            (0 until input.length()).map {
                // getJSONObject throws on a non-object entry, and getInt on a missing key or
                // non-numeric text.
                val jsonObject = input.getJSONObject(it)
                VideoConfigItem(
                    weight = jsonObject.getInt("weight"),
                    name = jsonObject.getString("name"),
                    resource = jsonObject.getString("resource"),
                    quality = jsonObject.getString("quality")
                )
            }
        } catch (e: JSONException) {
            // The exception is reported, then the entries already read are dropped too.
            errorLogger.report(e)
            emptyList()
        }
    }
}
