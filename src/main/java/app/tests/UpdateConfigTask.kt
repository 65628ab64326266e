package app.tests

import android.content.Context
import app.collection.config.RemoteConfigManager
import app.collection.init.ApiKeyCipher
import app.collection.init.ApiKeyDecoder
import app.collection.tools.SdkPreferences
import app.task.BaseTask
import app.task.TaskConfig
import app.task.TaskStatus
import app.tests.result.ConfigUpdateResult
import org.json.JSONObject

/**
 * The UPDATE_CONFIG task: fetches the remote config again from the api endpoint of the key the
 * SDK was started with, as its start does, and reports a ConfigUpdateResult; without a key that
 * reads, or a config, it ends with its failure.
 */
class UpdateConfigTask(private val context: Context, config: TaskConfig) : BaseTask(config) {

    override fun getType(): String = TaskType.UPDATE_CONFIG.name

    override fun start2(timestamp: Long, taskName: String, extra: String?, reset: Boolean) {
        super.start2(timestamp, taskName, extra, reset)
        // True only when the remote config was fetched. Any exception on the way counts as not
        // fetched.
        val fetched = try {
            // A missing key gives the empty default, which still goes through the decoding below.
            val apiKey = SdkPreferences.Holder.INSTANCE.getSharedPreferences().getString("api_key", "")!!
            // The decoded key is JSON holding the api endpoint under "endpoints". A missing field
            // throws and ends here as a failure.
            val endpoint = JSONObject(ApiKeyDecoder(ApiKeyCipher()).decode(apiKey)).getJSONObject("endpoints").getString("api")
            RemoteConfigManager.getInstance().fetch(context, endpoint)
        } catch (e: Exception) {
            false
        }
        if (fetched) {
            state = TaskStatus.FINISHED
            listener3?.onTaskFinished(type, ConfigUpdateResult(timestamp, taskName, System.currentTimeMillis()))
        } else {
            onFailure(timestamp, taskName)
        }
    }
}
