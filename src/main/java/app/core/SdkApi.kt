package app.core

import android.app.Application
import android.content.Context
import app.action.parcel.EnableTask
import app.action.parcel.ParcelableTask
import app.collection.init.ConfigKey
import app.collection.tools.SdkManager

/**
 * The calls the app makes on the SDK: its client id, its start with an API key, switching it on
 * and off, and whether it is on.
 */
object SdkApi {

    /**
     * Registers the application with the SDK once, as the SDK's controller does, and starts following
     * the app's foreground state.
     */
    private fun attach(context: Context) {
        if (CrashReporterHolder.application == null) {
            // The application context must be an Application, or this cast throws.
            CrashReporterHolder.application = context.applicationContext as Application
            // The app's foreground state is followed from here on, for the jobs' app triggers.
            CrashReporterHolder.getJobStateStore()
        }
    }

    /**
     * Gives an empty string, never null, when the SDK has no client id.
     */
    fun getClientId(context: Context): String = SdkManager.getClientId(context) ?: ""

    fun initialise(context: Context, apiKey: String) {
        // Every entry point attaches first, so the holder has the application before the SDK is
        // reached.
        attach(context)
        SdkManager.initialise(context, ConfigKey(apiKey), true)
    }

    fun enable(context: Context) {
        attach(context)
        // Runs on the caller's thread.
        EnableTask().run()
    }

    fun isEnabled(context: Context): Boolean {
        attach(context)
        // Reads the stored switch, which stop() leaves untouched.
        return CrashReporterHolder.getSdkEnabled().isOn()
    }

    /**
     * Stops the SDK's work at once; whether it is switched on is left as it is.
     */
    fun stop(context: Context) {
        attach(context)
        ParcelableTask().run()
    }
}
