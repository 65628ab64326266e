/*
 * Converts the background section of the config between a JSONObject and NetworkInfo, writing and
 * reading the same eight snake_case keys so that a serialized object parses back to the same field
 * values. In both directions a null input gives a null result. A JSONException is passed to the
 * injected ErrorReporter and turned into a null result rather than thrown.
 */
package app.config.json

import app.core.ErrorReporter
import app.convert.Converter
import app.network.sdk.core.model.NetworkInfo
import org.json.JSONException
import org.json.JSONObject

//This class converts Json to and from NetworkInfo, used for parsing the 'background' component of the config
class BackgroundConfigConverter(private val errorLogger: ErrorReporter) : Converter<JSONObject?,  NetworkInfo?> {

    /**
     * Each NetworkInfo property goes under a fixed key that deserialize below reads by the same
     * name, so renaming a key on only one side loses that value on a round trip.
     */
    override fun serialize(input: NetworkInfo?): JSONObject? {
        return input?.let {
            try {
                JSONObject().apply {
                    put("location_expiration_duration_ms", it.locationExpirationDurationMs)
                    put("location_update_interval_ms", it.locationUpdateIntervalMs)
                    put("location_num_updates", it.locationNumUpdates)
                    put("location_update_fastest_interval_ms", it.locationUpdateFastestIntervalMs)
                    put("five_g_fields_collection_enabled", it.fiveGFieldsCollectionEnabled)
                    put("regex_nrstate", it.regexNrstate)
                    put("ip_collection_enabled", it.ipCollectionEnabled)
                    put("ip_lookup_url", it.ipLookupUrl)
                }
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }

    override fun deserialize(input: JSONObject?): NetworkInfo? {
        return input?.let {
            try {
                // Every field is read with an opt getter and a fallback, so no key is required. An
                // empty object {} yields a 10000 ms expiration, a 2000 ms interval, 2 updates, a
                // 300 ms fastest interval, 5G fields off, IP collection on, and the default
                // pattern and lookup URL strings. A value that cannot be coerced to the expected
                // type also falls back instead of failing.
                val locationExpirationDurationMs = it.optLong(
                    "location_expiration_duration_ms",
                    10000L
                )
                val locationUpdateIntervalMs = it.optLong(
                    "location_update_interval_ms",
                        2000L
                )
                val locationNumUpdate = it.optInt(
                    "location_num_updates",
                        2
                )
                val locationUpdateFastestIntervalMs = it.optLong(
                    "location_update_fastest_interval_ms",
                        300L
                )
                val is5gFieldCollectionEnabled = it.optBoolean(
                    "five_g_fields_collection_enabled",
                        false
                )
                val regexNrState = it.optString(
                    "regex_nrstate",
                        "(?<=nrState=)(.*?)(?=\\W)"
                )
                val isIpCollectionEnabled = it.optBoolean(
                    "ip_collection_enabled",
                        true
                )
                val ipLookupUrl = it.optString(
                    "ip_lookup_url",
                        "https://api6.ipify.org?format=txt"
                )

                // The arguments are positional, so their order must match the NetworkInfo
                // constructor.
                NetworkInfo(
                    locationExpirationDurationMs,
                    locationUpdateIntervalMs,
                    locationNumUpdate,
                    locationUpdateFastestIntervalMs,
                    is5gFieldCollectionEnabled,
                    regexNrState,
                    isIpCollectionEnabled,
                    ipLookupUrl
                )
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }
}
