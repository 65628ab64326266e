package app.convert;

import app.network.sdk.core.model.TaskSchedule;
import app.task.retry.JobParameters2;
import app.task.retry.ScheduleType;

public final class JobConfigConverter implements Mapper {

    @Override
    public Object encode(Object input) {
        TaskSchedule config = (TaskSchedule) input;
        
        // Only schedule fields from TaskSchedule are copied; the run times and the run count start
        // at 0 and the job does not yet wait for triggers.
        return new JobParameters2(
            ScheduleType.Companion.getFromValue(config.scheduleType),
            0L,
            config.initialDelayInMs,
            config.repeatPeriodInMs,
            config.repeatCount,
            0L,
            0L,
            0L,
            config.spacingDelayInMs,
            0,
            config.backoffEnabled,
            false,
            config.manualExecution,
            config.consentRequired
        );
    }
}
