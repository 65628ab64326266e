/*
 * Converts the server selection settings between a JSONObject and a SignalSnapshot. The latency
 * thresholds and flags are stored as flat keys. The download, upload and latency server lists are
 * delegated to the injected list converter as nested arrays. Null maps to null, and a
 * JSONException is reported and yields null.
 */
package app.config.json

import app.core.ErrorReporter
import app.convert.Converter
import app.network.sdk.core.model.CellEntry
import app.network.sdk.core.model.SignalSnapshot
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServerSelectionConverter(
    private val serverListConverter: Converter<JSONArray?,  List<CellEntry>>,
    private val errorLogger: ErrorReporter
) : Converter<JSONObject?,  SignalSnapshot?> {

    override fun serialize(input: SignalSnapshot?): JSONObject? {
        return input?.let {
            try {
                JSONObject().apply {
                    put("server_selection_latency_threshold", it.threshold)
                    put("server_selection_latency_threshold_2g", it.threshold2g)
                    put("server_selection_latency_threshold_2gp", it.threshold2gp)
                    put("server_selection_latency_threshold_3g", it.threshold3g)
                    put("server_selection_latency_threshold_3gp", it.threshold3gp)
                    put("server_selection_latency_threshold_4g", it.threshold4g)
                    put("server_selection_method", it.selectionMethod)
                    put("wait_for_dns_resolution_before_starting_latency_test", it.waitForDnsResolution)
                    // If the list converter returns null for a list, put drops that key.
                    // Deserialize then fails on the missing array and returns null for the whole
                    // snapshot.
                    put("download_servers", serverListConverter.serialize(it.downloadServers))
                    put("upload_servers", serverListConverter.serialize(it.uploadServers))
                    put("latency_servers", serverListConverter.serialize(it.latencyServers))
                }
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }

    override fun deserialize(input: JSONObject?): SignalSnapshot? {
        return input?.let {
            try {
                // The thresholds are optional and default to 90 for the plain threshold, 415 for
                // 2g and 2gp, 95 for 3g, 80 for 3gp and 50 for 4g. The selection method, the DNS
                // flag and all three arrays are required. A bad entry inside one array does not
                // fail the snapshot, because the list converter catches the error and returns an
                // empty list for that array.
                return@let SignalSnapshot(
                    threshold = input.optInt(
                        "server_selection_latency_threshold",
                        90),
                    threshold2g = input.optInt(
                        "server_selection_latency_threshold_2g",
                        415),
                    threshold2gp = input.optInt(
                        "server_selection_latency_threshold_2gp",
                        415),
                    threshold3g = input.optInt(
                        "server_selection_latency_threshold_3g",
                        95),
                    threshold3gp = input.optInt(
                        "server_selection_latency_threshold_3gp",
                        80),
                    threshold4g = input.optInt(
                        "server_selection_latency_threshold_4g",
                        50),
                    selectionMethod = input.getString("server_selection_method"),
                    waitForDnsResolution = input.getBoolean("wait_for_dns_resolution_before_starting_latency_test"),
                    downloadServers = serverListConverter.deserialize(input.getJSONArray("download_servers")),
                    uploadServers = serverListConverter.deserialize(input.getJSONArray("upload_servers")),
                    latencyServers = serverListConverter.deserialize(input.getJSONArray("latency_servers")))
            } catch (e: JSONException) {
                // This branch is reached when a required key is missing or cannot be coerced to
                // its type.
                errorLogger.report(e)
                null
            }
        }
    }
}
