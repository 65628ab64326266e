package app.network.sdk.core.model

/**
 * When a config task runs and how often it repeats.
 */
data class TaskSchedule(
    @JvmField val initialDelayInMs: Long,
    @JvmField val repeatPeriodInMs: Long,
    @JvmField val repeatCount: Int,
    @JvmField val backoffEnabled: Boolean,
    @JvmField val manualExecution: Boolean,
    @JvmField val consentRequired: Boolean,
    @JvmField val scheduleType: String,
    @JvmField val spacingDelayInMs: Long
)
