package com.opensignal.sdk.data.task

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import app.action.parcel.EnableTask
import app.action.parcel.ParcelableTask
import app.core.CrashReporterHolder
import app.job.test.JobType

/**
 * Runs the SDK's requests that were queued as jobs: each job carries its request under
 * EXECUTION_TYPE.
 */
class JobSchedulerTaskExecutorService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        // Set before either task runs, so the SDK root has its Application.
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = application
        }
        // With no type nothing runs; a name that is not a JobType makes valueOf throw.
        when (params.transientExtras.getString("EXECUTION_TYPE")?.let { JobType.valueOf(it) }) {
            JobType.ENABLE_SDK -> EnableTask().run()
            JobType.DISABLE_SDK -> ParcelableTask().run()
            else -> {
            }
        }
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean = false

    companion object {
        /**
         * Queues a job stamped with [time], to run as soon as it can, carrying [extras].
         */
        @JvmStatic
        fun schedule(context: Context, time: Long, extras: Bundle) {
            // The time is folded into the Int range, so 3000000000 gives 852516353; a job with an
            // id already pending replaces that job.
            val job = JobInfo.Builder((time % Int.MAX_VALUE).toInt(), ComponentName(context, JobSchedulerTaskExecutorService::class.java))
                .setOverrideDeadline(0)
                .setTransientExtras(extras)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }
    }
}
