package app.service

import android.content.Context
import android.util.Log

/**
 * Notes in the device log that a job could not run because the device was not available.
 */
object ErrorLog {

    @JvmStatic
    fun log(context: Context) {
        // The package name tells which app the skipped job ran in.
        Log.w("JobController", "Device not available in " + context.packageName + "; job not run")
    }
}
