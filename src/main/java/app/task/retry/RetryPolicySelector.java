/*
 * Picks a RetryPolicy from a job's scheduleType and uses it to check the repeat limit.
 */
package app.task.retry;

import app.scheduler.JobStatus;
import kotlin.NoWhenBranchMatchedException;

public final class RetryPolicySelector {
    public final RetryPolicy primaryPolicy;
    public final RetryPolicy secondaryPolicy;

    public RetryPolicySelector(RetryPolicy primaryPolicy, RetryPolicy secondaryPolicy) {
        this.primaryPolicy = primaryPolicy;
        this.secondaryPolicy = secondaryPolicy;
    }

    public final RetryPolicy selectPolicy(JobParameters2 job) {
        RetryPolicy policy = null;
        // Depends on the order of the enum constants: ordinal 0 maps to primaryPolicy and 1 to
        // secondaryPolicy, and any other ordinal throws NoWhenBranchMatchedException, so adding or
        // reordering scheduleType constants changes which policy applies.
        int index = job.scheduleType.ordinal();

        if (index == 0) {
            policy = this.primaryPolicy;
        } else if (index == 1) {
            policy = this.secondaryPolicy;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        return policy;
    }

    /**
     * True once the job has run as many times as its repeat count allows.
     */
    public final boolean isLimitReached(JobStatus job) {
        return selectPolicy(job.params).isExhausted(job.params);
    }


}
