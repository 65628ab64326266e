/*
 * Keeps only one of two SDK controllers active, chosen by the stored fallback setting. selectTask
 * reads the setting on every call, so a change takes effect at the next consent or periodic check.
 * runPeriodicCheck starts the chosen controller and, if the other one is still enabled, stops it
 * and schedules a kill of its process two seconds later on the handler's thread.
 */
package app.process

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Process
import app.sdk.control.SdkController
import speedtest.feature.FeatureGate
import speedtest.storage.Storage

class ProcessKiller(
    val context: Context,
    val activityManager: ActivityManager,
    val featureGate: FeatureGate,
    val normalTask: SdkController,
    val fallbackTask: SdkController,
    val settings: Storage
) {
    /**
     * Created with no looper argument, so it uses the looper of the constructing thread, and
     * delayed kills run there.
     */
    val handler = Handler()

    fun selectTask(): SdkController =
        if (settings.useFallback()) fallbackTask else normalTask

    fun acceptDataCollection() {
        featureGate.preferences().edit()
            .putBoolean("pref_has_user_agreed_to_collect_data", true)
            .apply()
        selectTask().enable()
    }

    fun runPeriodicCheck() {
        selectTask().start()

        // Stops the task not chosen by the fallback setting, and kills its process, when that task
        // is enabled.
        if (settings.useFallback() && normalTask.getEnabled()) {
            normalTask.stop()
            killMatchingProcess(normalTask)
        } else if (!settings.useFallback() && fallbackTask.getEnabled()) {
            fallbackTask.stop()
            killMatchingProcess(fallbackTask)
        }
    }

    // Kills the first running process the task matches, after a short delay.
    fun killMatchingProcess(task: SdkController) {
        // A null process list from the system means nothing is killed.
        val runningApps = activityManager.runningAppProcesses ?: return
        for (process in runningApps) {
            if (task.isSdkProcess(process.processName)) {
                // The process info is captured now, and its pid is used when the task runs two
                // seconds later.
                handler.postDelayed(KillProcessTask(process), 2000L)
                break
            }
        }
    }

    class KillProcessTask(
        val info: ActivityManager.RunningAppProcessInfo
    ) : Runnable {
        override fun run() {
            Process.killProcess(info.pid)
        }
    }
}
