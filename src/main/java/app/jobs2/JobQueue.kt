package app.jobs2

import app.scheduler.JobStatus

/**
 * The jobs queued in this process, looked up by their id.
 */
class JobQueue : TaskQueue {

    private val jobs = ArrayList<JobStatus>()

    @Synchronized
    override fun isScheduled(tag: Long): Boolean = jobs.any { it.id == tag }

    @Synchronized
    override fun enqueue(jobStatus: JobStatus) {
        // Duplicates are kept; release removes every entry with that id at once.
        jobs.add(jobStatus)
    }

    @Synchronized
    override fun release(jobStatus: JobStatus) {
        jobs.removeAll { it.id == jobStatus.id }
    }

    @Synchronized
    override fun clear() {
        jobs.clear()
    }
}
