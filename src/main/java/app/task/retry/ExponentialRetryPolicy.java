package app.task.retry;

import app.jobs2.TimestampFormat;

/**
 * Schedules retries on fixed steps counted from the first run time, skipping steps already in the
 * past.
 */
public final class ExponentialRetryPolicy extends RetryPolicy {
    public final TimestampFormat clock;

    public ExponentialRetryPolicy(TimestampFormat clock) {
        this.clock = clock;
    }

    @Override
    public boolean isExhausted(JobParameters2 params) {
        // -1 means retries never run out.
        if (params.repeatCount == -1) {
            return false;
        }

        // A max of 0 with no repeat period also never runs out.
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
        // Slot for attempt n is addedTime+initialDelay+n*repeatPeriod; with base 1000, period 500
        // and now 2200, attempt 0 moves on to 3 at 2500.
        long interval = 0L;
        int attempt = nextAttempt;

        // step the attempt forward until the computed run time is no longer in the past
        while (true) {
            long base = params.addedTime + params.initialDelay;
            long m = attempt * params.repeatPeriod;
            interval = base + m;
            if (interval >= System.currentTimeMillis()) {
                break;
            }
            attempt += 1;
        }

        // The gap is raised to at least the smaller of repeatPeriod and spacingDelay; with a gap of
        // 300 and a minimum of 500, the slot is pushed 200 later.
        long delay = interval - currentTime;
        long maxRetryDelay = params.repeatPeriod;

        if (params.spacingDelay < maxRetryDelay) {
            maxRetryDelay = params.spacingDelay;
        }
        if (delay < maxRetryDelay) {
            interval = interval + (maxRetryDelay - delay);
        }

        // Stores the caller's nextAttempt, not the advanced attempt.
        return params.copy(params.scheduleType, params.addedTime, params.initialDelay, params.repeatPeriod, params.repeatCount, params.startingExecuteTime,
                currentTime, interval, params.spacingDelay, nextAttempt, params.backoffEnabled, params.rescheduleForTriggers, params.manualExecution, params.consentRequired);
    }

    @Override
    public JobParameters2 reset(JobParameters2 params) {
        long now = System.currentTimeMillis();
        return params.copy(params.scheduleType, now, params.initialDelay, params.repeatPeriod, params.repeatCount, params.startingExecuteTime,
                params.lastSuccessfulExecuteTime, (now + params.initialDelay), params.spacingDelay, 0, params.backoffEnabled, params.rescheduleForTriggers, params.manualExecution, params.consentRequired);
    }
}
