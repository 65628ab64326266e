package app.collection.routines

import android.app.job.JobScheduler
import android.content.Context
import app.sdk.util.appContext
import app.sdk.util.getPendingSdkJobs

/**
 * Cancels the SDK's scheduled jobs.
 */
class RoutineJobScheduler {

    fun cancelAll() {
        val jobScheduler = appContext!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Only the jobs getPendingSdkJobs returns are cancelled, each one by its id.
        for (job in getPendingSdkJobs(jobScheduler)) {
            jobScheduler.cancel(job.id)
        }
    }

    object Holder {
        @JvmField
        val INSTANCE = RoutineJobScheduler()
    }
}
