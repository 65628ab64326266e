package app.collection

import android.os.AsyncTask
import app.collection.init.ApiKeyCipher
import app.collection.init.ApiKeyDecoder
import app.collection.tools.SdkManager
import app.collection.tools.SdkPreferences
import app.collection.config.RemoteConfigManager
import app.sdk.util.appContext
import app.sdk.util.logException
import org.json.JSONObject
import java.util.UUID

/**
 * Initialises the SDK off the main thread: stores its key, client id, data endpoint and device id,
 * and switches data collection on when asked to, then fetches the remote config; it succeeds once
 * the config is read.
 */
class InitTask(private val apiKey: String, private val initialiseData: Boolean) : AsyncTask<Void, Void, Boolean>() {

    override fun onPreExecute() {
        SdkManager.setInitialising(true)
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            val config = JSONObject(ApiKeyDecoder(ApiKeyCipher()).decode(apiKey))
            val preferences = SdkPreferences.Holder.INSTANCE.getSharedPreferences()
            val editor = preferences.edit()
                .putString("api_key", apiKey)
                .putString("client_id", config.getJSONObject("client").getString("id"))
                .putString("data_endpoint", config.getJSONObject("endpoints").optString("data"))
            // Once a device id is stored, a later init never replaces it. It joins a random UUID
            // to the current milliseconds.
            if (preferences.getString("device_id_time", null) == null) {
                editor.putString("device_id_time", UUID.randomUUID().toString() + "-" + System.currentTimeMillis())
            }
            // This only ever switches collection on. When initialiseData is false, the stored flag
            // stays as it was.
            if (initialiseData) {
                editor.putBoolean("pref_data_collection_enabled", true)
            }
            // commit writes before it returns, so these values are stored before the config fetch
            // starts.
            editor.commit()
            RemoteConfigManager.getInstance().fetch(appContext!!, config.getJSONObject("endpoints").getString("api"))
        } catch (e: Exception) {
            // A key that won't decode, or a missing client id or api endpoint, also lands here and
            // reports not initialised.
            logException("InitTask", e)
            false
        }
    }

    override fun onPostExecute(result: Boolean) {
        SdkManager.setInitialised(result)
        SdkManager.setInitialising(false)
    }
}
