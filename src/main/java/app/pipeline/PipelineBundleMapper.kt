/*
 * Converts a job's id, task name and optional schedule to and from an Android Bundle under fixed
 * keys. serialize writes the schedule keys only when a schedule exists. deserialize rebuilds a
 * schedule only when the initial delay key is present.
 */
package app.pipeline

import android.os.Bundle
import job.schedule.JobScheduleData
import app.convert.Converter
import app.task.retry.JobParameters2

class PipelineBundleMapper : Converter<Bundle, JobScheduleData> {

    /**
     * Missing keys read back as defaults: the id as 0 and the task name as an empty string. A
     * Bundle holding id 7, task "sync" and no delay key gives JobScheduleData(7, "sync", null).
     */
    override fun deserialize(java: Bundle) =
        java.let {
            JobScheduleData(
                java.getLong("com.opensignal.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_ID"),
                java.getString("com.opensignal.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_TASK", ""),
                if (java.containsKey("key_initial_delay")) {
                    // Only the initial delay key is checked; any other schedule key that is absent
                    // reads as 0.
                    JobParameters2(
                        initialDelay = java.getLong("key_initial_delay"),
                        repeatPeriod = java.getLong("key_repeat_period"),
                        repeatCount = java.getInt("key_repeat_count"),
                        lastSuccessfulExecuteTime = java
                            .getLong("key_last_successful_execution_time"),
                        scheduleTime = java.getLong("key_schedule_execution_time"),
                        currentExecuteCount = java.getInt("key_current_execution_count")
                    )
                } else null
            )
        }

    override fun serialize(kotlin: JobScheduleData) =
        kotlin.let {
            Bundle().apply {
                putLong("com.opensignal.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_ID", kotlin.id)
                putString("com.opensignal.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_TASK", kotlin.name)

                // With no schedule, none of the schedule keys are written, so deserialize reads the
                // schedule back as null.
                kotlin.schedule?.let {
                    putLong("key_initial_delay", it.initialDelay)
                    putLong("key_repeat_period", it.repeatPeriod)
                    putInt("key_repeat_count", it.repeatCount)
                    putLong("key_last_successful_execution_time", it.lastSuccessfulExecuteTime)
                    putLong("key_schedule_execution_time", it.scheduleTime)
                    putInt("key_current_execution_count", it.currentExecuteCount)
                }
            }
        }
}
