package app.task.retry

/**
 * When a job runs and how its runs and retries are spaced: one field for each schedule column of
 * the job tables.
 */
data class JobParameters2(
    @JvmField val scheduleType: ScheduleType = ScheduleType.ROLLING_WINDOW,
    @JvmField val addedTime: Long = 0L,
    @JvmField val initialDelay: Long = 0L,
    @JvmField val repeatPeriod: Long = 0L,
    @JvmField val repeatCount: Int = 0,
    @JvmField val startingExecuteTime: Long = 0L,
    @JvmField val lastSuccessfulExecuteTime: Long = 0L,
    @JvmField val scheduleTime: Long = 0L,
    @JvmField val spacingDelay: Long = 0L,
    @JvmField val currentExecuteCount: Int = 0,
    @JvmField val backoffEnabled: Boolean = false,
    @JvmField val rescheduleForTriggers: Boolean = false,
    @JvmField val manualExecution: Boolean = false,
    @JvmField val consentRequired: Boolean = false
) {
    /**
     * Whether the job repeats after its first run.
     */
    fun isPeriodic(): Boolean = repeatPeriod > 0

    /**
     * manual keeps every default but repeatCount 1 and manualExecution, so its repeatPeriod of 0
     * makes isPeriodic false; any repeatPeriod of zero or below likewise marks a job that does not
     * repeat.
     */
    companion object {
        /**
         * The schedule of a job the user starts: one run, at once, outside the engine's schedule.
         */
        @JvmField
        val manual = JobParameters2(repeatCount = 1, manualExecution = true)
    }
}
