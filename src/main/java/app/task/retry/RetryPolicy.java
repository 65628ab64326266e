/*
 * Scheduling rules for a JobParameters2: whether its retries are exhausted, whether it is due, and
 * how to reset or reschedule it, each returning a new copy of the parameters.
 */
package app.task.retry;

public abstract class RetryPolicy {

    public abstract boolean isExhausted(JobParameters2 job);

    public abstract boolean isDue(JobParameters2 job);

    public abstract JobParameters2 reset(JobParameters2 job);

    public abstract JobParameters2 scheduleRetry(JobParameters2 job, int nextAttempt, long currentTime);

}
