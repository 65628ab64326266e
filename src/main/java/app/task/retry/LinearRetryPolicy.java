/*
 * Retry policy that schedules each retry one repeatPeriod after the moment of the call, however
 * late the job already is. reset restarts the execute count at 0 with the next run initialDelay
 * from now. isExhausted compares the execute count with repeatCount, and isDue compares the
 * current clock with scheduleTime.
 */
package app.task.retry;

import app.jobs2.TimestampFormat;

/**
 * Retries a fixed repeatPeriod after the current time.
 */
public final class LinearRetryPolicy extends RetryPolicy {
    public final TimestampFormat clock;

    public LinearRetryPolicy(TimestampFormat clock) {
        this.clock = clock;
    }

    @Override
    public JobParameters2 reset(JobParameters2 params) {
        long nextRunAt = System.currentTimeMillis() + params.initialDelay;
        return params.copy(params.scheduleType, System.currentTimeMillis(), params.initialDelay, params.repeatPeriod, params.repeatCount, params.startingExecuteTime,
                params.lastSuccessfulExecuteTime, nextRunAt, params.spacingDelay, 0, params.backoffEnabled, params.rescheduleForTriggers, params.manualExecution, params.consentRequired);
    }

    @Override
    public boolean isExhausted(JobParameters2 params) {
        // A repeatCount of -1 never exhausts, and neither does 0 with a repeatPeriod of -1;
        // otherwise, with repeatCount 3, runs stop once currentExecuteCount reaches 3.
        if (params.repeatCount == -1) {
            return false;
        }

        if (params.repeatCount == 0) {
            if (params.repeatPeriod == -1L) {
                return false;
            }
        }

        return params.currentExecuteCount >= params.repeatCount;
    }

    @Override
    public boolean isDue(JobParameters2 params) {
        return System.currentTimeMillis() >= params.scheduleTime;
    }

    @Override
    public JobParameters2 scheduleRetry(JobParameters2 params, int nextAttempt, long currentTime) {
        // With currentTime 1000 and repeatPeriod 500, the next run is at 1500.
        long nextRunAt = currentTime + params.repeatPeriod;
        // currentTime goes where reset keeps lastSuccessfulExecuteTime, and nextAttempt goes where
        // reset puts 0, while addedTime is carried over unchanged.
        return params.copy(params.scheduleType, params.addedTime, params.initialDelay, params.repeatPeriod, params.repeatCount, params.startingExecuteTime,
                currentTime, nextRunAt, params.spacingDelay, nextAttempt, params.backoffEnabled, params.rescheduleForTriggers, params.manualExecution, params.consentRequired);
    }

}
