package app.convert;

import app.network.sdk.core.model.TaskSchedule;
import app.task.retry.JobParameters2;
import app.task.retry.ScheduleType;

public final class JobConfigConverter implements Mapper {

    @Override
    public Object encode(Object input) {
        TaskSchedule config = (TaskSchedule) input;
        
        Object companion = JobParameters2.Companion; 

        // Only schedule fields from TaskSchedule are copied; the other numeric slots are 0 and one
        // flag is false.
        return new JobParameters2(
            ScheduleType.Companion.parse(config.scheduleType),
            0L,
            config.interval,
            config.minimumLatency,
            config.taskId,
            0L,
            0L,
            0L,
            config.dozeDelay,
            0,
            config.persisted,
            false,
            config.requiresCharging,
            config.requiresIdle,
            2786
        );
    }
}
