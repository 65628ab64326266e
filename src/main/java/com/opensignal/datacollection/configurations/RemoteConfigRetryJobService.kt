package com.opensignal.datacollection.configurations

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import app.collection.init.ConfigKey
import app.collection.jobs.JobMatcher
import app.collection.tools.SdkManager
import app.sdk.util.rescheduleJob

/**
 * Retries the SDK's initialisation, with the key it was last given, once a network is available.
 */
class RemoteConfigRetryJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        retry(this)
        // False: the job counts as finished once onStartJob returns.
        return false
    }

    /**
     * A job the system stops early is not rescheduled.
     */
    override fun onStopJob(params: JobParameters): Boolean = false

    companion object {
        /**
         * One fixed id, so there is at most one pending retry job.
         */
        const val JOB_ID = 3057001

        @JvmStatic
        fun scheduleRetry(context: Context, retryCause: Int) {
            val extras = PersistableBundle()
            extras.putInt("retry_cause", retryCause)
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, RemoteConfigRetryJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build()
            // A retry that is already waiting is kept rather than queued again.
            rescheduleJob(job, context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler, JobMatcher())
        }

        fun retry(context: Context) {
            // The key is read back through the content provider, so the retry works in any
            // process; when it gives no value, an empty key is passed.
            SdkManager.initialise(context, ConfigKey(app.sdk.util.queryProviderValue(context, "api_key") ?: ""), false)
        }
    }
}
