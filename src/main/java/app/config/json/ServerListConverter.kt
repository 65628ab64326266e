/*
 * Converts a list of server entries to and from a JSONArray of objects, each holding endpoint,
 * name and id.
 */
package app.config.json

import app.core.ErrorReporter
import app.convert.Converter
import app.network.sdk.core.model.CellEntry
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServerListConverter(
    private val errorLogger: ErrorReporter
) : Converter<JSONArray?,  List<CellEntry>> {

    override fun serialize(input: List<CellEntry>): JSONArray? {
        return try {
            JSONArray().apply {
                input.forEach {
                    put(JSONObject().apply {
                        put("endpoint", it.endpoint)
                        put("name", it.name)
                        put("id", it.id)
                    })
                }
            }
        } catch (e: JSONException) {
            // The error is reported, and null is returned in place of the array.
            errorLogger.report(e)
            null
        }
    }

    override fun deserialize(input: JSONArray?): List<CellEntry> {
        // A null array gives an empty list; this method never returns null.
        if (input == null) return emptyList()
        return try {
            // Each entry needs an endpoint and a name, and id defaults to 0. One bad or non-object
            // element throws, and the catch then returns an empty list instead of the entries
            // parsed so far.
            arrayListOf<CellEntry>().apply {
                for (i in 0 until input.length()) {
                    val jsonObject = input.getJSONObject(i)
                    add(
                        CellEntry(
                            endpoint = jsonObject.getString("endpoint"),
                            name = jsonObject.getString("name"),
                            id = jsonObject.optInt(
                                "id",
                                0
                            )
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            errorLogger.report(e)
            emptyList()
        }
    }
}
