package job.schedule

import app.scheduler.JobStatus
import app.task.retry.JobParameters2

/**
 * What the Android job carries of a job: its id, its name and its schedule.
 */
data class JobScheduleData(val id: Long, val name: String, val schedule: JobParameters2?) {

    /**
     * Copies only the id, the name and the params from the job status.
     */
    constructor(job: JobStatus) : this(job.id, job.name, job.params)
}
