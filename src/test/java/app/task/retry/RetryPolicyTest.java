package app.task.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.jobs2.TimestampFormat;

public class RetryPolicyTest {

    private static JobParameters2 params(ScheduleType type, long addedTime, long initialDelay, long repeatPeriod, int repeatCount,
                                         long spacingDelay, int runs) {
        // All other fields are fixed, so each test varies only the schedule type, times, counts
        // and spacing.
        return new JobParameters2(type, addedTime, initialDelay, repeatPeriod, repeatCount, 0L, 0L, 0L, spacingDelay, runs,
                false, false, false, true);
    }

    @Test
    public void rollingWindowRetriesOnePeriodAfterTheFailure() {
        LinearRetryPolicy policy = new LinearRetryPolicy(new TimestampFormat());
        // Rolling window: failure at 1000 plus a period of 500 gives 1500. The retry number given
        // becomes the execute count.
        JobParameters2 retried = policy.scheduleRetry(params(ScheduleType.ROLLING_WINDOW, 0L, 0L, 500L, 3, 0L, 0), 2, 1000L);
        assertEquals(1500L, retried.scheduleTime);
        assertEquals(2, retried.currentExecuteCount);
    }

    @Test
    public void fixedWindowRetriesOnTheNextStepNotInThePastAndKeepsTheMinimumGap() {
        ExponentialRetryPolicy policy = new ExponentialRetryPolicy(new TimestampFormat());
        long now = System.currentTimeMillis();
        // Steps fall at now - 1200 + n * 500: the first not past is now + 300, pushed to the 400 ms gap.
        JobParameters2 retried = policy.scheduleRetry(params(ScheduleType.FIXED_WINDOW, now - 2200L, 1000L, 500L, 3, 400L, 0), 1, now);
        assertEquals(now + 400L, retried.scheduleTime);
        assertEquals(1, retried.currentExecuteCount);

        // Reset puts the count back to 0 and the time back to the first run: added time plus the
        // 1000 ms initial delay.
        JobParameters2 reset = policy.reset(retried);
        assertEquals(0, reset.currentExecuteCount);
        assertEquals(reset.addedTime + 1000L, reset.scheduleTime);
    }

    @Test
    public void retriesRunOutAtTheRepeatCountUnlessUnlimited() {
        LinearRetryPolicy policy = new LinearRetryPolicy(new TimestampFormat());
        // 3 runs of 3 are exhausted and 2 of 3 are not. A repeat count of -1, or a repeat period
        // of -1, never runs out.
        assertTrue(policy.isExhausted(params(ScheduleType.ROLLING_WINDOW, 0L, 0L, 500L, 3, 0L, 3)));
        assertFalse(policy.isExhausted(params(ScheduleType.ROLLING_WINDOW, 0L, 0L, 500L, 3, 0L, 2)));
        assertFalse(policy.isExhausted(params(ScheduleType.ROLLING_WINDOW, 0L, 0L, 500L, -1, 0L, 99)));
        assertFalse(policy.isExhausted(params(ScheduleType.ROLLING_WINDOW, 0L, 0L, -1L, 0, 0L, 5)));
    }

    @Test
    public void theScheduleTypePicksThePolicy() {
        RetryPolicy rolling = new LinearRetryPolicy(new TimestampFormat());
        RetryPolicy fixed = new ExponentialRetryPolicy(new TimestampFormat());
        // The selector hands back the instance given for the job's schedule type.
        RetryPolicySelector selector = new RetryPolicySelector(rolling, fixed);
        assertSame(rolling, selector.selectPolicy(params(ScheduleType.ROLLING_WINDOW, 0L, 0L, 0L, 0, 0L, 0)));
        assertSame(fixed, selector.selectPolicy(params(ScheduleType.FIXED_WINDOW, 0L, 0L, 0L, 0, 0L, 0)));
    }
}
