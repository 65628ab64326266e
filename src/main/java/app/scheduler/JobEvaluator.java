/*
 * Decides, for one job at a time, which ExecutionDecision the scheduler should act on. evaluate is
 * the entry point: under the shared lock it runs a fixed chain of gate checks against the injected
 * stores, consent and retry policies, and the first failing gate yields DO_NOTHING or
 * DO_NOT_HAVE_CONSENT. A job that passes is held back if it is network-intensive while the
 * scheduler flag is set. Otherwise it is routed by retry alarm, due policy or short delay to a
 * trigger-based outcome, or else to SCHEDULE. The helpers combine start-trigger matching, the
 * job's delay counters and a backoff window that runs from the last successful run and is measured
 * by the system clock.
 */
package app.scheduler;

import app.jobs2.StateStore;
import app.jobs2.TaskDao;
import app.jobs2.TaskQueue;
import app.jobs2.TaskRepository;
import app.jobs2.TimestampFormat;
import app.jobs2.Toggle;
import app.monitor.ResetFlag;
import app.network.sdk.core.model.NetworkState;
import app.playerconfig.JobFilter;
import app.scheduler.triggers.TriggerMatcher;
import app.task.retry.RetryPolicySelector;

import java.util.concurrent.TimeUnit;

public final class JobEvaluator {
    public final TriggerMatcher triggerMatcher;
    public final TaskDao constraintChecker;
    public final TaskQueue quotaChecker;
    public final TimestampFormat timeSource;
    public final JobDependencies dependencies;
    public final TaskRepository conflictChecker;
    public final Toggle consentChecker;
    public final StateStore deviceState;
    public final RetryPolicySelector connectivityTracker;
    public final ResetFlag scheduler;
    public final JobFilter triggerFilter;
    /**
     * Only evaluate synchronizes on this monitor, so concurrent evaluate calls run one at a time;
     * direct calls to the other public methods are not serialized.
     */
    public final Object lock;

    public JobEvaluator(TriggerMatcher triggerMatcher, TaskDao constraintChecker, TaskQueue quotaChecker, TimestampFormat timeSource, JobDependencies dependencies, TaskRepository conflictChecker, Toggle consentChecker, StateStore deviceState, RetryPolicySelector connectivityTracker, ResetFlag scheduler, JobFilter triggerFilter) {
        this.triggerMatcher = triggerMatcher;
        this.constraintChecker = constraintChecker;
        this.quotaChecker = quotaChecker;
        this.timeSource = timeSource;
        this.dependencies = dependencies;
        this.conflictChecker = conflictChecker;
        this.consentChecker = consentChecker;
        this.deviceState = deviceState;
        this.connectivityTracker = connectivityTracker;
        this.scheduler = scheduler;
        this.triggerFilter = triggerFilter;
        this.lock = new Object();
    }

    /**
     * Returns false when the job has backoff off, true when backoff is on but no successful run
     * time is set (-1 or less), and otherwise true only while the overdue window since that run has
     * not expired.
     */
    public final boolean isLateForNetwork(JobStatus task) {
        boolean deadlineExpired;
        if (task.params.backoffEnabled) {
            long currentTime = System.currentTimeMillis();
            // Both network readings are taken up front but are only consulted in the 42-hour and
            // 12-hour clauses below.
            NetworkState internetState = this.dependencies.timeSource.getWifiState();
            boolean wifiState = this.dependencies.trigger.isSatisfied();
            StringBuilder appendedWifiState = new StringBuilder();
            appendedWifiState.append(task.describe());
            appendedWifiState.append(" wifiTransportState: ");
            appendedWifiState.append(internetState);
            appendedWifiState.toString();
            task.describe();
            boolean networkResult = task.params.lastSuccessfulExecuteTime > -1;
            if (networkResult) {
                // Time elapsed since the last successful run; a time in the future gives a
                // negative value, which never reaches any threshold, so the job counts as not
                // expired.
                long timeRemaining = currentTime - task.params.lastSuccessfulExecuteTime;
                // Expired after 3 days; after 42 hours when connected; after 12 hours when connected and the trigger is satisfied
                if ((TimeUnit.DAYS.toMillis((long) 3) <= timeRemaining && Long.MAX_VALUE >= timeRemaining) || ((TimeUnit.DAYS.toMillis((long) 3) > timeRemaining && TimeUnit.HOURS.toMillis((long) 42) <= timeRemaining && internetState == NetworkState.CONNECTED) || (TimeUnit.HOURS.toMillis((long) 42) > timeRemaining && TimeUnit.HOURS.toMillis((long) 12) <= timeRemaining && internetState == NetworkState.CONNECTED && wifiState))) {
                    deadlineExpired = true;
                    // The result is inverted: an expired window returns false. For example, 13
                    // hours after the last successful run while connected with the trigger
                    // satisfied returns false.
                    return !deadlineExpired;
                } else {
                    // Not expired, for example 20 hours after the last run while connected but
                    // with the trigger unsatisfied, or 50 hours while disconnected; the method
                    // returns true.
                    deadlineExpired = false;
                    return !deadlineExpired;
                }
            }
            // With no recorded successful run the job always counts as inside its window, so
            // isReadyToRun is false for it and the short-delay branch of evaluate returns
            // DO_NOTHING.
            return true;
        }
        // Backoff disabled: the job is never late, so the window never blocks isReadyToRun or
        // evaluate.
        return false;
    }

    /**
     * Ready means three things hold: the relevant delay is zero or the job already waits in
     * WAITING_FOR_TRIGGERS, the backoff window allows it, and every start trigger is satisfied.
     */
    public final boolean isReadyToRun(JobStatus task) {
        // A job that has never run is measured by its initial delay; after its first run, the
        // repeat period applies instead.
        long periodicMs = task.params.currentExecuteCount == 0 ? task.params.initialDelay : task.params.repeatPeriod;
        // For example, a first run with initialDelay 0 passes this check, while a repeat with
        // repeatPeriod 60000 fails it in any state other than WAITING_FOR_TRIGGERS.
        boolean requiresNetwork = periodicMs == 0 || task.state == JobState.WAITING_FOR_TRIGGERS;
        // A job with backoff enabled is ready only once its window since the last successful run
        // has passed.
        return requiresNetwork && !isLateForNetwork(task) && triggerMatcher.allTriggersMatch(task);
    }

    /**
     * Both delays must be under 30000 ms; initialDelay 10000 with repeatPeriod 60000 is not short.
     */
    public final boolean hasShortDelay(JobStatus task) {
        return task.params.initialDelay < 30000 && task.params.repeatPeriod < 30000;
    }

    /**
     * Milliseconds from the wall clock to params.scheduleTime, for example 5000 when the schedule
     * time is five seconds ahead.
     */
    public final long getRemainingDelay(JobStatus task) {
        // Negative when the schedule time has already passed.
        long timeoutAt = task.params.scheduleTime;
        return timeoutAt - System.currentTimeMillis();
    }

    /**
     * Checks run in order: unmatched triggers wait, then a true second argument bypasses the delay
     * and backoff checks, and only after that does isReadyToRun choose between running now and
     * running later. evaluate passes the retry policy's isDue result as that argument, not its own
     * alarm flag.
     */
    public final ExecutionDecision decideTriggered(JobStatus task, boolean isRetryTimerAlarm) {
        if (!triggerMatcher.allTriggersMatch(task)) {
            task.describe();
            return ExecutionDecision.WAITING_FOR_TRIGGERS;
        } else if (triggerMatcher.allTriggersMatch(task) && isRetryTimerAlarm) {
            task.describe();
            return ExecutionDecision.EXECUTE_IMMEDIATELY_IGNORE_DELAY;
        } else if (isReadyToRun(task)) {
            task.describe();
            task.describe();
            getRemainingDelay(task);
            return ExecutionDecision.EXECUTE_IMMEDIATELY;
        } else {
            task.describe();
            task.describe();
            getRemainingDelay(task);
            StringBuilder stateMessage = new StringBuilder();
            stateMessage.append(task.describe());
            stateMessage.append(" Task state is ");
            stateMessage.append(task.state);
            stateMessage.toString();
            return ExecutionDecision.EXECUTE_LATER;
        }
    }

    /**
     * Gates run in a fixed order and the first one hit wins, so a job that is already scheduled or
     * already stored reports DO_NOTHING even when consent is also missing. Decisions from the
     * short-delay branch return from inside the synchronized block, which still releases the lock.
     */
    public final ExecutionDecision evaluate(JobStatus task, boolean isRetryTimerAlarm) {
        synchronized (lock) {
            task.describe();
            task.describe();
            task.params.scheduleType.name();
            // Computed before any gate, from the policy selected for the job's params; it later
            // drives both the retry-alarm branch and the short-delay branch.
            boolean hasPolicy = connectivityTracker.selectPolicy(task.params).isDue(task.params);
            ExecutionDecision decision;
            // Without a config from the device state store, nothing else is evaluated.
            if (deviceState.getConfig() == null) {
                task.describe();
                decision = ExecutionDecision.DO_NOTHING;
            } else if (!triggerFilter.isSupported(task)) {
                task.describe();
                decision = ExecutionDecision.DO_NOTHING;
            } else if (quotaChecker.isScheduled(task.id)) {
                task.describe();
                decision = ExecutionDecision.DO_NOTHING;
            } else if (constraintChecker.contains(task)) {
                task.describe();
                decision = ExecutionDecision.DO_NOTHING;
            } else if (task.params.consentRequired && !consentChecker.isOn()) {
                task.describe();
                decision = ExecutionDecision.DO_NOT_HAVE_CONSENT;
            } else if (conflictChecker.exists(task.id, task.getName())) {
                task.describe();
                decision = ExecutionDecision.DO_NOTHING;
            } else if (connectivityTracker.selectPolicy(task.params).isExhausted(task.params)) {
                task.describe();
                decision = ExecutionDecision.DO_NOTHING;
            } else {
                // Read once; a network-intensive job is held back only while this flag is set at
                // this moment.
                boolean jobActive = scheduler.flag.get();
                task.describe();
                task.describe();
                if (task.isNetworkIntensive && jobActive) {
                    task.describe();
                    decision = ExecutionDecision.DO_NOTHING;
                } else if (isRetryTimerAlarm) {
                    task.describe();
                    decision = decideTriggered(task, hasPolicy);
                } else if (hasPolicy || hasShortDelay(task)) {
                    // This includes backoff jobs with no recorded successful run, since
                    // isLateForNetwork returns true for them.
                    if (isLateForNetwork(task)) {
                        task.describe();
                        return ExecutionDecision.DO_NOTHING;
                    } else if (!triggerMatcher.allTriggersMatch(task)) {
                        task.describe();
                        return ExecutionDecision.WAITING_FOR_TRIGGERS;
                    } else if (triggerMatcher.allTriggersMatch(task) && hasPolicy) {
                        task.describe();
                        return ExecutionDecision.EXECUTE_IMMEDIATELY_IGNORE_DELAY;
                    } else if (isReadyToRun(task)) {
                        long remaining = getRemainingDelay(task);
                        task.describe();
                        task.describe();
                        return ExecutionDecision.EXECUTE_IMMEDIATELY;
                    } else {
                        long remaining = getRemainingDelay(task);
                        task.describe();
                        task.describe();
                        StringBuilder remainingMessage = new StringBuilder();
                        remainingMessage.append(task.describe());
                        remainingMessage.append(" Task state is ");
                        remainingMessage.append(task.state);
                        remainingMessage.toString();
                        return ExecutionDecision.EXECUTE_LATER;
                    }
                } else {
                    // Long-delay jobs whose policy is not due end here.
                    task.describe();
                    task.describe();
                    hasShortDelay(task);
                    // A prefetched job with a last successful run time is not scheduled again;
                    // every other job falls through to SCHEDULE.
                    if (task.params.lastSuccessfulExecuteTime > -1 && task.prefetched) {
                        decision = ExecutionDecision.DO_NOTHING;
                    } else {
                        task.describe();
                        decision = ExecutionDecision.SCHEDULE;
                    }
                }
            }
            return decision;
        }
    }
}
