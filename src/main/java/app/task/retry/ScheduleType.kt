package app.task.retry

/**
 * How a job's retries are spaced: from the time of the failure, or on fixed steps from its first
 * run. The ordinal picks the retry policy.
 */
enum class ScheduleType {
    /**
     * Keep this order: the policy is picked by ordinal, so moving or inserting an entry changes
     * which policy a type gets.
     */
    ROLLING_WINDOW,
    FIXED_WINDOW;

    companion object {
        /**
         * An unknown or missing name reads as ROLLING_WINDOW, the config's default.
         */
        fun getFromValue(value: String?): ScheduleType =
            values().firstOrNull { it.name == value } ?: ROLLING_WINDOW
    }
}
