package app.scheduler;

import app.jobs2.TaskDao;
import app.monitor.ResetFlag;
import app.task.retry.JobParameters2;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class JobStateManager {
    public final JobListener listener;
    public final JobListener secondaryListener;
    public final JobListener tertiaryListener;
    public final JobEvaluator jobEvaluator;
    public final TaskDao jobStore;
    public final ResetFlag wakeLock;

    public JobStateManager(JobListener listener, JobListener secondaryListener, JobListener tertiaryListener, JobEvaluator jobEvaluator, TaskDao jobStore, ResetFlag wakeLock) {
        this.listener = listener;
        this.secondaryListener = secondaryListener;
        this.tertiaryListener = tertiaryListener;
        this.jobEvaluator = jobEvaluator;
        this.jobStore = jobStore;
        this.wakeLock = wakeLock;
        secondaryListener.getClass().getSimpleName();
    }

    /**
     * The primary listener is always notified before the secondary one. For periodic jobs, the
     * tertiary listener fires only when exactly one pending job is periodic.
     */
    public final void dispatchJob(JobStatus task) {
        task.describe();
        listener.onJobReady(task);
        secondaryListener.onJobReady(task);
        if (task.isUrgent) {
            task.describe();
            wakeLock.reset();
        }
        if (task.params.isPeriodic()) {
            List<JobStatus> jobs = jobStore.getPending();
            int size = 0;
            // The loop counts the pending periodic jobs; throwing on overflow keeps the count from
            // wrapping negative.
            if (!(jobs instanceof Collection) || !jobs.isEmpty()) {
                for (JobStatus job : jobs) {
                    boolean param = job.params.isPeriodic();
                    if (param && (size += 1) < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
            }
            task.describe();
            if (size == 1) {
                task.describe();
                tertiaryListener.onJobReady(task);
            }
        } else {
            task.describe();
        }
    }

    /**
     * Persists the READY copy before notifying listeners, so listeners observe stored state. The
     * second copy sets READY explicitly through the copy's state argument.
     */
    public final JobStatus copyAsReady(JobStatus task) {
        task.describe();

        // The trailing integer is a bitmask telling copyWith which arguments to ignore and keep
        // from the source.
        JobStatus newTask = JobStatus.copyWith(task, 0L, (String)null, (String)null, (String)null, (List)null, (List)null, (List)null, (List)null, (String)null, (String)null, (String)null, (String)null, (JobParameters2)null, (JobState)null, false, false, false, (Long)null, 229375);

        newTask.state = JobState.READY;
        JobStatus finalTask = JobStatus.copyWith(newTask, 0L, (String)null, (String)null, (String)null, (List)null, (List)null, (List)null, (List)null, (String)null, (String)null, (String)null, (String)null, (JobParameters2)null, JobState.READY, false, false, false, (Long)null, 253951);

        jobStore.markRunning(finalTask);
        listener.onJobCancelled(finalTask);
        secondaryListener.onJobCancelled(finalTask);
        return finalTask;
    }
}
