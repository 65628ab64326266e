package com.opensignal.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import app.core.CrashReporterHolder
import app.pipeline.PipelineBundleMapper

/**
 * Starts again, at its schedule time, a job of the SDK's engine that was handed to the platform's
 * job scheduler; the job is named in the job's extras.
 */
class LongRunningJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = application
        }
        val controller = CrashReporterHolder.getJobController()
        val data = PipelineBundleMapper().deserialize(params.transientExtras)
        val job = CrashReporterHolder.getJobStore().findByName(data.name)
        // A job no longer in the store is dropped.
        if (job != null) {
            controller.runTask(job, null, true)
        }
        // False: the job is finished when this returns.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean = false
}
