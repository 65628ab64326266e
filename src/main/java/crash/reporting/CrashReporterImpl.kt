package crash.reporting

import android.content.Context
import android.util.Log
import app.core.AppInfoProvider
import app.core.ConfigHolder
import app.core.ErrorReporter

/**
 * Reports the SDK's errors to the device log, tagged with the app's version and the Android
 * release the SDK runs on. The outside crash service the key names is not part of this build.
 */
class CrashReporterImpl(
    val context: Context,
    val config: ConfigHolder,
    val appInfo: AppInfoProvider
) : ErrorReporter {

    private fun prefix() = "[" + context.packageName + " " + appInfo.getVersionCode() + ", API " + config.apiLevel + "] "

    override fun report(message: String) {
        Log.e("ErrorReporter", prefix() + message)
    }

    override fun report(error: Throwable) {
        // A throwable without a message logs "null" after the prefix; its stack trace goes to the
        // log with it.
        Log.e("ErrorReporter", prefix() + error.message, error)
    }
}
