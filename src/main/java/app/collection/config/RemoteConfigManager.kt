package app.collection.config

import org.json.JSONObject

/**
 * Holds the SDK's current remote config; until one is downloaded its values are empty.
 */
class RemoteConfigManager {

    var config = RemoteConfig(ConfigValues(JSONObject()))

    class RemoteConfig(val values: ConfigValues)

    class ConfigValues(val json: JSONObject) {
        fun getString(key: String, defaultValue: String): String = json.optString(key, defaultValue)
    }

    companion object {
        private val instance = RemoteConfigManager()

        @JvmStatic
        fun getInstance(): RemoteConfigManager = instance
    }
}
