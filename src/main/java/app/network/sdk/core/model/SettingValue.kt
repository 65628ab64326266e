package app.network.sdk.core.model

/**
 * One task of the config: its jobs, when they run and what interrupts them.
 */
data class SettingValue(
    @JvmField val name: String,
    @JvmField val dataEndpoint: String?,
    @JvmField val schedule: TaskSchedule,
    @JvmField val jobs: List<String>,
    @JvmField val executionTriggers: List<String>,
    @JvmField val interruptionTriggers: List<String>,
    @JvmField val isNetworkIntensive: Boolean,
    @JvmField val rescheduleOnFailFromThisTaskOnwards: String?
)
