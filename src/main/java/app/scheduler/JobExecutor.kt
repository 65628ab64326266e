package app.scheduler

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Runs jobs off the main thread, one at a time: at once, or when the job's schedule time comes.
 */
class JobExecutor(private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()) {

    fun schedule(job: JobStatus, immediate: Boolean) {
        val delay = if (immediate) 0L else maxOf(0L, job.params.scheduleTime - System.currentTimeMillis())
        executor.schedule({ job.start() }, delay, TimeUnit.MILLISECONDS)
    }
}
