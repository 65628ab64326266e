package app.scheduler

/**
 * A job of the SDK's engine.
 */
data class JobStatus(val id: Long, val name: String)
