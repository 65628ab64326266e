package app.collection.config

import android.app.Application
import android.content.Context
import app.core.CrashReporterHolder
import app.network.sdk.core.model.ConfigResult
import app.sdk.util.getHttpClient
import app.sdk.util.scheduleRemoteConfigRetry
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

/**
 * Holds the SDK's current remote config; until one is downloaded its values are empty.
 */
class RemoteConfigManager {

    var config = RemoteConfig(ConfigValues(JSONObject()))

    class RemoteConfig(val values: ConfigValues)

    class ConfigValues(val json: JSONObject) {
        fun getString(key: String, defaultValue: String): String = json.optString(key, defaultValue)
    }

    /**
     * Downloads the config from [apiEndpoint]. A config that reads becomes the current one here and in the SDK's store, and its tasks
     * the job engine's jobs; when none does, a retry is scheduled and false returned.
     */
    fun fetch(context: Context, apiEndpoint: String): Boolean {
        // Set only on the first fetch; later contexts leave it unchanged.
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = context.applicationContext as Application
        }
        var document: String? = null
        val result = try {
            getHttpClient()!!.newCall(Request.Builder().url("$apiEndpoint/config").build()).execute().use {
                // A non-2xx reply is raised as an IOException, so it takes the same failure path
                // as a network error.
                if (!it.isSuccessful) throw IOException("Config request failed with HTTP " + it.code())
                document = it.body()!!.string()
                CrashReporterHolder.getConfigConverter().deserialize(document)
            }
        } catch (e: IOException) {
            ConfigResult.Failure(e)
        }
        // Any other result, including a failure, schedules a retry with 0 and leaves the current
        // config untouched.
        if (result !is ConfigResult.ConfigListener) {
            scheduleRemoteConfigRetry(context, 0)
            return false
        }
        // Only the document's "content" object becomes the config. It is set before the result is
        // saved and the jobs are updated.
        config = RemoteConfig(ConfigValues(JSONObject(document!!).getJSONObject("content")))
        CrashReporterHolder.getStateStore().saveConfig(result)
        CrashReporterHolder.updateJobs()
        return true
    }

    companion object {
        private val instance = RemoteConfigManager()

        @JvmStatic
        fun getInstance(): RemoteConfigManager = instance
    }
}
