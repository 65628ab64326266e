/*
 * Hands a ready job to its listeners and records jobs as running. dispatchJob notifies listener
 * and then secondaryListener, and resets wakeLock for network-intensive jobs. For a periodic job
 * it notifies tertiaryListener only when the store holds exactly one pending periodic job.
 * copyAsReady builds a READY copy, marks it running in jobStore and passes it to the first two
 * listeners.
 */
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

    public final void dispatchJob(JobStatus task) {
        task.describe();
        listener.onJobReady(task);
        secondaryListener.onJobReady(task);
        if (task.isNetworkIntensive) {
            task.describe();
            wakeLock.reset();
        }
        if (task.params.isPeriodic()) {
            List<JobStatus> jobs = jobStore.getPending();
            int size = 0;
            // A List is always a Collection, so this only skips the loop when the pending list is
            // empty, which leaves size at 0.
            if (!(jobs instanceof Collection) || !jobs.isEmpty()) {
                for (JobStatus job : jobs) {
                    boolean param = job.params.isPeriodic();
                    // Counts periodic jobs only; a negative count after the increment means int
                    // overflow, which throws instead of wrapping.
                    if (param && (size += 1) < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
            }
            task.describe();
            // For example, two pending periodic jobs give size 2 and skip tertiaryListener.
            if (size == 1) {
                task.describe();
                tertiaryListener.onJobReady(task);
            }
        } else {
            task.describe();
        }
    }

    public final JobStatus copyAsReady(JobStatus task) {
        task.describe();

        JobStatus newTask = task.copy(task.id, task.getName(), task.dataEndpoint, task.startTriggers, task.interruptTriggers, task.params, task.tasks, task.taskRepository, task.itemStore, task.consent, task.dependencies, task.stateStore, task.changeNotifier, task.state, task.isScheduledInPipeline, task.prefetched, task.isNetworkIntensive, task.rescheduleOnFailFromThisTaskOnwards);

        newTask.state = JobState.READY;
        // The state is already READY on newTask and is passed as READY again, so finalTask is
        // READY either way.
        JobStatus finalTask = newTask.copy(newTask.id, newTask.getName(), newTask.dataEndpoint, newTask.startTriggers, newTask.interruptTriggers, newTask.params, newTask.tasks, newTask.taskRepository, newTask.itemStore, newTask.consent, newTask.dependencies, newTask.stateStore, newTask.changeNotifier, JobState.READY, newTask.isScheduledInPipeline, newTask.prefetched, newTask.isNetworkIntensive, newTask.rescheduleOnFailFromThisTaskOnwards);

        // The store is updated before either listener is told, so listeners see the job already
        // marked running.
        jobStore.markRunning(finalTask);
        listener.onJobCancelled(finalTask);
        secondaryListener.onJobCancelled(finalTask);
        return finalTask;
    }
}
