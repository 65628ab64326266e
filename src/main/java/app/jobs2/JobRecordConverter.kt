package app.jobs2

import app.convert.Converter
import app.convert.TaskFactory
import app.core.sdk.common.db.model.SnapshotRecord
import app.scheduler.JobState
import app.scheduler.JobStatus
import app.scheduler.triggers.Trigger
import app.task.retry.JobParameters2
import app.triggers.BatteryState

/**
 * Turns a job into its table row and back. Tasks and triggers are kept as their comma-separated
 * types and built again, through the task factory's parts, when the row is read.
 */
class JobRecordConverter(private val factory: TaskFactory) : Converter<SnapshotRecord, JobStatus> {

    /**
     * Task types the factory cannot make and triggers that do not parse are dropped, so a job read
     * back can hold fewer than were written. A state name not in JobState reads back as READY, and
     * one flag is always false on read.
     */
    override fun deserialize(value: SnapshotRecord): JobStatus = JobStatus(
        value.id,
        value.name,
        value.dataEndpoint,
        triggers(value.executeTriggers),
        triggers(value.interruptionTriggers),
        JobParameters2(
            value.scheduleType, value.addedTime, value.initialDelay, value.repeatPeriod, value.repeatCount,
            value.startingExecuteTime, value.lastSuccessfulExecuteTime, value.scheduleTime, value.spacingDelayInMillis,
            value.currentExecuteCount, value.backoffEnabled, value.rescheduleForTriggers, value.manualExecution,
            value.consentRequired
        ),
        names(value.jobs).mapNotNull { factory.deviceInfo.createTask(it) },
        factory.taskRegistry,
        factory.storage,
        factory.scheduler,
        factory.network,
        factory.logger,
        factory.sessionFactory,
        JobState.values().firstOrNull { it.name == value.state } ?: JobState.READY,
        value.isScheduledInPipeline,
        false,
        value.isNetworkIntensive,
        value.rescheduleOnFailFromThisTaskOnwards
    )

    /**
     * Task types and trigger names must not contain commas: they are joined without escaping and
     * split on commas when read.
     */
    override fun serialize(value: JobStatus): SnapshotRecord = with(value.params) {
        SnapshotRecord(
            value.id,
            value.name,
            value.dataEndpoint,
            value.startTriggers.joinToString(",") { it.triggerKey.name },
            value.interruptTriggers.joinToString(",") { it.triggerKey.name },
            initialDelay,
            repeatPeriod,
            spacingDelay,
            repeatCount,
            value.tasks.joinToString(",") { it.type },
            scheduleType,
            addedTime,
            startingExecuteTime,
            lastSuccessfulExecuteTime,
            scheduleTime,
            currentExecuteCount,
            value.state.name,
            backoffEnabled,
            rescheduleForTriggers,
            manualExecution,
            consentRequired,
            value.isScheduledInPipeline,
            value.isNetworkIntensive,
            value.rescheduleOnFailFromThisTaskOnwards
        )
    }

    /**
     * Empty pieces are dropped: an empty column gives no entries and "a,,b" gives [a, b].
     */
    private fun names(joined: String): List<String> = joined.split(",").filter { it.isNotEmpty() }

    /**
     * A trigger name goes through BatteryState.parse first; a null from it drops the trigger.
     */
    private fun triggers(joined: String): List<Trigger> =
        names(joined).mapNotNull { name -> BatteryState.parse(name)?.let { factory.networkInfo.createTrigger(it) } }
}
