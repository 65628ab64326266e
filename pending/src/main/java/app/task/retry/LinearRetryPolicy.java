package app.task.retry;

import app.jobs2.TimestampFormat;

/**
 * Retries a fixed retryInterval after the current time.
 */
public final class LinearRetryPolicy extends RetryPolicy {
    public final TimestampFormat clock;

    public LinearRetryPolicy(TimestampFormat clock) {
        this.clock = clock;
    }

    @Override
    public JobParameters2 reset(JobParameters2 params) {
        long nextRunAt = System.currentTimeMillis() + params.initialDelay;
        return JobParameters2.copy$default(params, null, System.currentTimeMillis(), 0L, 0L, 0, 0L, 0L, nextRunAt, 0, 0, false, false, false, false, 15741);
    }

    @Override
    public boolean isExhausted(JobParameters2 params) {
        // -1 means retries never run out, as does 0 with no repeat period.
        if (params.maxRetries == -1) {
            return false;
        }

        if (params.maxRetries == 0) {
            if (params.repeatPeriod == -1L) {
                return false;
            }
        }

        return params.attempts >= params.maxRetries;
    }

    @Override
    public boolean isDue(JobParameters2 params) {
        return System.currentTimeMillis() >= params.nextRunTime;
    }

    @Override
    public JobParameters2 scheduleRetry(JobParameters2 params, int nextAttempt, long currentTime) {
        // With currentTime 1000 and retryInterval 500, the next run is at 1500.
        long delay = currentTime + params.retryInterval;
        return JobParameters2.copy$default(params, null, 0L, 0L, 0L, 0, 0L, currentTime, delay, 0L, nextAttempt, false, false, false, false, 15679);
    }

}
