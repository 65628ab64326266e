package app.scheduler

import app.jobs2.TaskQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Runs jobs in this process, off the main thread, one at a time: at once, or when the job's
 * schedule time comes. A job handed to it is active in the queue until the controller releases it.
 */
class JobExecutor(
    private val active: TaskQueue,
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
) : JobListener {

    /**
     * Pending runs by job id. The map is guarded by the synchronized methods.
     */
    private val runs = HashMap<Long, ScheduledFuture<*>>()

    @Synchronized
    override fun onJobRetry(task: JobStatus, attemptCount: Int, immediate: Boolean) {
        // The job is queued before it is scheduled, so it counts as active while its run waits.
        active.enqueue(task)
        // A schedule time already past gives 0, never a negative delay.
        val delay = if (immediate) 0L else maxOf(0L, task.params.scheduleTime - System.currentTimeMillis())
        runs[task.id] = executor.schedule({ task.start() }, delay, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    override fun onJobReady(task: JobStatus) {
        runs.remove(task.id)
    }

    @Synchronized
    override fun onJobCancelled(task: JobStatus) {
        // cancel(false) lets a run that has already started finish. Only a waiting run is dropped.
        runs.remove(task.id)?.cancel(false)
    }
}
