package app.collection.tools

import android.content.Context
import app.collection.init.ConfigKey
import app.sdk.util.logException
import app.sdk.util.queryProviderValue
import com.opensignal.datacollection.exceptions.ApiKeyErrorException
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException

/**
 * The SDK's initialisation state in this process.
 */
class SdkManager private constructor() {

    /**
     * Two separate flags: shouldSkipInitialisation reads only initialising, and isInitialised
     * reads only initialised.
     */
    var initialising = false
    var initialised = false

    companion object {
        /**
         * Made on the first setter call; until then both queries answer false.
         */
        private var instance: SdkManager? = null

        /**
         * All companion methods share one lock, so a setter's ensureInstance cannot race another
         * call.
         */
        @Synchronized
        fun ensureInstance() {
            if (instance == null) {
                instance = SdkManager()
            }
        }

        /**
         * An initialisation already under way is not started a second time.
         */
        @Synchronized
        fun shouldSkipInitialisation(context: Context): Boolean = instance?.initialising == true

        @Synchronized
        fun isInitialised(): Boolean = instance?.initialised == true

        @Synchronized
        fun setInitialising(initialising: Boolean) {
            ensureInstance()
            // ensureInstance runs under the same companion lock, so instance is set by the time
            // this line runs.
            instance!!.initialising = initialising
        }

        @Synchronized
        fun setInitialised(initialised: Boolean) {
            ensureInstance()
            instance!!.initialised = initialised
        }

        /**
         * Whether the SDK collects data, as it last recorded.
         */
        fun isDataCollectionEnabled(): Boolean =
            SdkPreferences.Holder.INSTANCE.getSharedPreferences().getBoolean("pref_data_collection_enabled", false)

        fun getClientId(context: Context?): String? = queryProviderValue(context, "client_id")

        /**
         * Initialises the SDK with [config]. A refused key is logged and the caller goes on.
         */
        fun initialise(context: Context, config: ConfigKey, initialiseData: Boolean) {
            // Only these two exceptions are caught; any other escapes to the caller.
            try {
                app.sdk.util.initialise(context, config, initialiseData)
            } catch (e: ApiKeyErrorException) {
                logException("SDK initialisation", e)
            } catch (e: SdkNotInitialisedException) {
                logException("SDK initialisation", e)
            }
        }
    }
}
