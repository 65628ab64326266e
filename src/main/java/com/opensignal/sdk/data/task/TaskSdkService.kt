package com.opensignal.sdk.data.task

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcelable
import app.core.CrashReporterHolder
import app.job.test.ServiceIntentBuilder
import app.job.test.Task
import app.remote.SpeedTestCallbackDispatcher

/**
 * Runs the SDK task that it is sent. Bound, it runs the job that the binding intent asks for and
 * returns the binder through which the app hears of the engine's jobs.
 */
class TaskSdkService : Service() {

    /**
     * Lazy, so the clock is read only after onStartCommand or onBind has set the application.
     */
    private val dispatcher by lazy { SpeedTestCallbackDispatcher(CrashReporterHolder.getClock()) }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = application
        }
        val task = intent?.getParcelableExtra<Parcelable>(EXTRA_TASK)
        // An intent without a Task extra runs nothing.
        if (task is Task) {
            task.run()
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = application
        }
        // The listener is set before the job starts, so the job's first callbacks reach the
        // dispatcher.
        CrashReporterHolder.getJobController().callbackHost.service.resultListener.set(dispatcher)
        intent?.let { ServiceIntentBuilder.run(it) }
        return dispatcher
    }

    companion object {
        const val EXTRA_TASK = "task"
        const val EXTRA_NAME = "name"

        @JvmStatic
        fun createIntent(context: Context, task: Parcelable, name: String?): Intent =
            Intent(context, TaskSdkService::class.java).putExtra(EXTRA_TASK, task).putExtra(EXTRA_NAME, name)
    }
}
