package app.job.test

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.CrashReporterHolder
import app.task.retry.JobParameters2
import com.opensignal.sdk.data.task.TaskSdkService

/**
 * The intents that bind the SDK's service for one run of a job, and that run: the job's id and
 * name, whether it runs by hand, and whether the engine stores it again. Each intent has data of
 * its own, so that the system hands every one to the service's onBind.
 */
object ServiceIntentBuilder {
    private const val EXTRA_ID = "job_id"
    private const val EXTRA_NAME = "job_name"
    private const val EXTRA_MANUAL = "job_manual"
    private const val EXTRA_STORE = "job_store"

    @JvmStatic
    fun build(context: Context, id: Long, name: String, params: JobParameters2, store: Boolean): Intent? =
        Intent(context, TaskSdkService::class.java)
            .setData(Uri.fromParts("job", name, "$id-${System.nanoTime()}"))
            .putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_NAME, name)
            .putExtra(EXTRA_MANUAL, params.manualExecution)
            .putExtra(EXTRA_STORE, store)

    /**
     * Hands the job that an intent of build asks for to the engine: the stored job of its name,
     * else the one the config's task of that name makes, with the intent's id and, for a run by
     * hand, the manual schedule. Another intent, or a name that neither knows, runs nothing.
     */
    @JvmStatic
    fun run(intent: Intent) {
        val name = intent.getStringExtra(EXTRA_NAME) ?: return
        val locator = CrashReporterHolder.ServiceLocator
        // A stored job wins over the config's task of the same name.
        val job = locator.jobStore().findByName(name)
            ?: locator.settingsStore().getValue(name)?.let { locator.converter().encode(it) }
            ?: return
        // A run by hand swaps in the manual schedule; otherwise the job keeps its own params.
        val params = if (intent.getBooleanExtra(EXTRA_MANUAL, false)) JobParameters2.manual else job.params
        CrashReporterHolder.getJobController().runTask(
            job.copy(id = intent.getLongExtra(EXTRA_ID, job.id), params = params), null, intent.getBooleanExtra(EXTRA_STORE, false)
        )
    }
}
