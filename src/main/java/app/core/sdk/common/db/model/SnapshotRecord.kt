package app.core.sdk.common.db.model

import app.task.retry.ScheduleType

/**
 * One stored job: a row of a TaskTable, one field per column.
 */
data class SnapshotRecord(
    @JvmField val id: Long,
    @JvmField val name: String,
    @JvmField val dataEndpoint: String?,
    @JvmField val executeTriggers: String,
    @JvmField val interruptionTriggers: String,
    @JvmField val initialDelay: Long,
    @JvmField val repeatPeriod: Long,
    @JvmField val spacingDelayInMillis: Long,
    @JvmField val repeatCount: Int,
    @JvmField val jobs: String,
    @JvmField val scheduleType: ScheduleType,
    @JvmField val addedTime: Long,
    @JvmField val startingExecuteTime: Long,
    @JvmField val lastSuccessfulExecuteTime: Long,
    @JvmField val scheduleTime: Long,
    @JvmField val currentExecuteCount: Int,
    @JvmField val state: String,
    @JvmField val backoffEnabled: Boolean,
    @JvmField val rescheduleForTriggers: Boolean,
    @JvmField val manualExecution: Boolean,
    @JvmField val consentRequired: Boolean,
    @JvmField val isScheduledInPipeline: Boolean,
    @JvmField val isNetworkIntensive: Boolean,
    @JvmField val rescheduleOnFailFromThisTaskOnwards: String?
)
