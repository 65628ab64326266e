/*
 * Rebuilds job statuses and turns battery events into triggers. resolveItems asks the task factory
 * for a fresh task for each existing task's type, drops any type the factory returns null for, and
 * copies the status with those tasks and the current time. Every other part of the status is
 * carried over unchanged. convertEvents wraps the one trigger that the TriggerFactory builds for a
 * battery state in a list.
 */
package app.job.test;

import app.core.ErrorReporter;
import app.jobs2.ChangeNotifier;
import app.jobs2.ItemStore;
import app.jobs2.StateStore;
import app.jobs2.TaskRepository;
import app.jobs2.TimestampFormat;
import app.jobs2.Toggle;
import app.monitor.JobStateStore;
import app.scheduler.JobStatus;
import app.scheduler.triggers.Trigger;
import app.network.sdk.core.model.SettingValue;
import app.task.BaseTask;
import app.tests.TaskResultFactory;
import app.test.config.TestDependencies;
import app.triggers.BatteryState;
import app.triggers.TriggerFactory;
import app.convert.Mapper;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TestResultProcessor {

    public final TriggerFactory resultStore;
    public final TaskResultFactory itemFactory;
    public final TaskRepository taskQueue;
    public final TimestampFormat timeSource;
    public final StateStore scheduler;
    public final ItemStore resultStoreLookup;
    public final JobStateStore stateStore;
    public final TestDependencies testDependencies;
    public final Toggle config;
    public final ChangeNotifier eventLogger;
    public final Mapper<SettingValue, JobStatus> runCache;
    public final ErrorReporter analytics;

    public TestResultProcessor(
            TriggerFactory resultStore,
            TaskResultFactory itemFactory, TaskRepository taskQueue,
            TimestampFormat timeSource,
            StateStore scheduler,
            ItemStore resultStoreLookup,
            JobStateStore stateStore,
            TestDependencies testDependencies,
            Toggle config,
            ChangeNotifier eventLogger,
            Mapper<? super SettingValue, JobStatus> runCache,
            ErrorReporter analytics) {
        this.resultStore = resultStore;
        this.itemFactory = itemFactory;
        this.taskQueue = taskQueue;
        this.timeSource = timeSource;
        this.scheduler = scheduler;
        this.resultStoreLookup = resultStoreLookup;
        this.stateStore = stateStore;
        this.testDependencies = testDependencies;
        this.config = config;
        this.eventLogger = eventLogger;
        // Unchecked cast from the wildcard type. It is sound for reading, since a mapper that
        // accepts any supertype of SettingValue accepts a SettingValue.
        this.runCache = (Mapper<SettingValue, JobStatus>) runCache;
        this.analytics = analytics;
    }

    public final JobStatus resolveItems(JobStatus jobStatus) {
        // Throws NullPointerException when timeSource is null; the time itself is read from
        // System.currentTimeMillis.
        if (timeSource == null) throw null;
        long currentTimeMillis = System.currentTimeMillis();
        Iterable items = jobStatus.tasks;
        ArrayList resolvedItems = new ArrayList();
        // The raw Iterable is cast to BaseTask, so any element of another type fails with
        // ClassCastException during the loop.
        for (BaseTask task : (Iterable<BaseTask>)items) {
            // Creates a new task for each existing task type.
            BaseTask resolved = itemFactory.createTask(task.getType());
            // Order is kept and duplicates stay. Example: tasks of types A, B, A where the factory
            // returns null for B give two new A tasks.
            if (resolved != null) {
                resolvedItems.add(resolved);

            }
        }
        // Copies the status with a new timestamp as its id and the resolved task list.
        return jobStatus.copy(currentTimeMillis, jobStatus.getName(), jobStatus.dataEndpoint, jobStatus.startTriggers, jobStatus.interruptTriggers, jobStatus.params, resolvedItems, jobStatus.taskRepository, jobStatus.itemStore,
                jobStatus.consent, jobStatus.dependencies, jobStatus.stateStore, jobStatus.changeNotifier, jobStatus.state, jobStatus.isScheduledInPipeline, jobStatus.prefetched, jobStatus.isNetworkIntensive, jobStatus.rescheduleOnFailFromThisTaskOnwards);
    }

    public final List<Trigger> convertEvents(BatteryState event) {
        Trigger trigger = resultStore.createTrigger(event);
        // A null trigger gives Kotlin's shared empty list, which is read-only, while a trigger
        // gives a mutable ArrayList. Callers must not add to the result without checking which one
        // they received.
        return trigger != null ? CollectionsKt.arrayListOf(trigger) : CollectionsKt.emptyList();
    }
}
