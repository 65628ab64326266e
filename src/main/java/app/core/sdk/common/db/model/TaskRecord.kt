package app.core.sdk.common.db.model

/**
 * One stored task result: a row of job_results.
 */
data class TaskRecord(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val timeInMillis: Long,
    @JvmField val data: String
)
