package app.network.sdk.core.model

import org.json.JSONObject

/**
 * A config section kept as the JSON it came in.
 */
data class JsonConfig(@JvmField val json: JSONObject)
