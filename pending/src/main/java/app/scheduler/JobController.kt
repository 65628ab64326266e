package app.scheduler

import android.content.Context
import android.os.RemoteException
import app.monitor.ResetFlag
import app.jobs2.Toggle
import app.jobs2.IdQueue
import app.jobs2.TaskDao
import app.jobs2.TaskQueue
import app.jobs2.TimestampFormat
import app.job.test.TestResultProcessor
import app.task.retry.RetryPolicySelector
import app.core.ErrorReporter
import app.triggers.TriggerBase
import app.scheduler.triggers.TriggerMatcher
import app.scheduler.triggers.TriggerManager
import app.scheduler.triggers.ListenerHost
import app.scheduler.triggers.ListenerHost.ControllerListener
import app.service.DeviceMonitor
import app.service.ErrorLog
import app.service.tasks.CallbackHost
import app.service.tasks.CallbackHandle

/**
 * Schedules, retries and finishes jobs kept in the task repository, and reacts to trigger changes
 * reported through the listener host.
 */
class JobController(
    val context: Context,
    val deviceMonitor: DeviceMonitor,
    val coordinator: JobStateManager,
    val taskRepository: TaskDao,
    val activeKeys: TaskQueue,
    val taskTracker: IdQueue,
    val policyChecker: JobEvaluator,
    val triggerSet: TriggerMatcher,
    val triggerRegistry: TriggerManager,
    listener: ListenerHost,
    val callbackHost: CallbackHost,
    val testResultProcessor: TestResultProcessor,
    val timeSource: TimestampFormat,
    val powerGate: Toggle,
    val schedulingStrategy: RetryPolicySelector,
    val readyGate: ResetFlag,
    val logger: ErrorReporter

) : RemoteJobService, ControllerListener {

    /**
     * Keyed by job name, so registering a second callback for the same name replaces the first;
     * guarded by its own monitor, not by lock.
     */
    val callbacks = HashMap<String, DelayCallback>()
    /**
     * Guards scheduling state; most entry points take it, and it is reentrant, so nested calls
     * such as finishTask into runTask do not deadlock.
     */
    val lock = Any()

    init {
        // Registered before the trigger manager starts, so the first condition change already
        // reaches this controller.
        listener.controllerListener = this@JobController
        triggerRegistry.start()
    }

    fun reset() {
        // Running jobs are marked UNSCHEDULED before completion, which makes shouldRetry refuse
        // any retry for them.
        for (task in taskRepository.runningJobs()) { //tasks in run queue
            task.state = JobState.UNSCHEDULED
            coordinator.cancel(task)
            val j = coordinator.complete(task)
            taskRepository.removeRunning(j)
        }
        for (task in taskRepository.pendingJobs()) { //pending tasks
            coordinator.cancel(task)
            coordinator.complete(task)
        }
        // Queues are cleared only after every job has been cancelled and completed.
        activeKeys.clear()
        taskTracker.clear()
        triggerRegistry.stop()
    }

    fun removeDuplicates(list: List<JobStatus>) {
        // Every copy of a duplicated name is visited, so a name with n entries is reported and
        // rewritten n times.
        for (j2 in list) {
            val matchingItems  = list.filter { j ->  // sublist
                j.name == j2.name
            }

            val count = matchingItems.size

            when {
                count > 1 -> {
                    val message = "Task ${j2.name} has $count items, instead of 1"
                    logger.report(message)
                    // Delete then insert leaves a single stored row for the job, assuming delete
                    // removes all rows matching it.
                    taskRepository.delete(j2)
                    taskRepository.insert(j2)
                }
            }
        }
    }


    fun updateTasks(list: List<JobStatus>) {
        synchronized(lock) {
            // Pending jobs whose names are absent from the new list are dropped first, so the
            // lookup below only sees jobs that are kept.
            cancelMissing(list)
            val jobs = taskRepository.pendingJobs()
            for (job in list) {
                job.logTag()
                // Jobs are matched by name only; a known job keeps its timing and is saved without
                // being rescheduled.
                val old = jobs.firstOrNull { j ->
                    j.name == job.name
                }
                if (old != null) {
                    job.logTag()
                    job.logTag()
                    val oldParams = old.params
                    val newParams = job.params
                    val lastRun = oldParams.scheduledAt
                    // The persistent flag is taken from the stored job, not from the incoming
                    // definition.
                    val newJob = oldParams.persistent
                    // keep the timing state of the already known job
                    val nextRun = newParams.copy(
                        scheduledAt = lastRun,
                        lastRunAt = oldParams.lastRunAt,
                        lastFinishedAt = oldParams.lastFinishedAt,
                        nextRunAt = oldParams.nextRunAt,
                        runMode = oldParams.runMode,
                        persistent = newJob
                    )
                    val j = job.copy(params = nextRun)
                    taskRepository.save(j)
                } else {
                    // New dummy jobs are not scheduled here.
                    if (job.params.dummy) {
                        job.logTag()
                    } else {
                        val scheduleMechanism =
                            schedulingStrategy.select(job.params).schedule(
                                job.params)
                        val j = job.copy(params = scheduleMechanism)
                        j.logTag()
                        runTask(j)
                    }
                }
            }
        }
    }

    /**
     * Without immediate, the job may proceed only when its current task is not before the
     * afterTaskId task in its task list; a missing id, an empty after or an id not in the list
     * lets it proceed. For example, with tasks a,b,c, current b and after c, the result is false.
     */
    fun canProceed(immediate: Boolean, j: JobStatus): Boolean {
        if (!immediate) {
            val id = j.currentTaskId
            val after = j.afterTaskId
            val canRun = when {
                after == null || after.isEmpty() -> {
                    j.logTag()
                    true
                }
                id == null -> {
                    j.logTag()
                    true
                }
                else -> {
                    j.logTag()
                    j.logTag()
                    val ids = j.tasks.map { it.id() }
                    val indId = ids.indexOf(id)
                    val indAfter = ids.indexOf(after)
                    j.logTag()
                    j.logTag()
                    if (indId != -1 && indAfter != -1) {
                        // Equal indexes count as reached, so current task == after proceeds.
                        val result = indId >= indAfter
                        j.logTag()
                        result
                    } else {
                        true
                    }
                }
            }
            return canRun
        }
        return true
    }

    @Throws(RemoteException::class)
    override fun reportJob(taskId: String, j: JobStatus) {
        j.logTag()
        // Dummy jobs are not persisted; only the listener is told.
        if (j.params.dummy) { // dummy task
            callbackHost.resultListener.get()?.onStarted(taskId)
        } else {
            taskRepository.save(j)
        }

    }

    override fun reportError(taskId: String, id: String, j: JobStatus, error: String) {
        // Completion is recorded without reschedule before the error reaches the listener.
        finishTask(j, false)
        callbackHost.resultListener.get()?.onError(taskId, id, error)
    }

    override fun cancelJob(taskId: String, j: JobStatus) {
        j.logTag()
        finishTask(j, false)
        val result = "Task Interrupted"
        if(j.params.dummy) {
            callbackHost.resultListener.get()?.onError(taskId, "manual-stop", result)
        }
    }

    override fun unregisterCallback(taskId: String, id: String, result: CallbackHandle, transmit: Boolean) {
        val m = "[$taskId:$id] onJobComplete: $result"
        if (transmit) {
            val call = "Job Complete: taskId: $taskId id: $id result: $result"
            callbackHost.resultListener.get()?.onJobComplete(taskId, id, result)
        }
    }

    override fun reportResult(taskId: String, id: String, result: CallbackHandle, transmit: Boolean) {
        val message = "[$taskId:$id] onResult: $result"
        if (transmit) {
            val call = "Result: taskId: $taskId id: $id result: $result"
            callbackHost.resultListener.get()?.onResult(taskId, id, result)
        }
    }

    /**
     * Dummy results are forwarded before finishing, and finishing always reschedules.
     */
    override fun scheduleJobWithCallback(taskId: String, j: JobStatus, result: CallbackHandle) {
        j.logTag()
        if (j.params.dummy) { // dummy task
            callbackHost.resultListener.get()?.onTaskResult(taskId, result)
        }
        val reschedule = true
        finishTask(j, reschedule)
    }

    fun stampLastRun(job: JobStatus): JobStatus {
        val par2 = job.params
        val last = System.currentTimeMillis()
        val p = par2.copy(lastRunAt = last)
        val job2 = job.copy(params = p)
        // The stamped copy is returned for dummy jobs too, but only non-dummy jobs are stored.
        if (!p.dummy) {
            taskRepository.save(job2)
        }
        return job2
    }

    fun unregisterTask(job: JobStatus) {
        job.logTag()
        taskRepository.insert(job)
        val automatic = !job.params.persistent
        // Triggers are registered unless the job is not persistent and the power gate is off.
        val condition = automatic && !powerGate.isEnabled()
        job.logTag()
        if (!condition) {
            job.logTag()
            triggerRegistry.register(job.startTriggers, true)
            triggerRegistry.register(job.interruptTriggers, true)
        } else {
            job.logTag()
        }

    }

    override fun onConditionChanged(condition: TriggerBase) {
        synchronized(lock) {
            condition.javaClass.simpleName
            // Interrupts are applied to running jobs before pending jobs are dispatched again.
            processQueue()
            dispatchPending()
        }

    }

    fun cancelMissing(list: List<JobStatus>) {
        for (job in taskRepository.pendingJobs()) {
            when {
                list.none { j ->
                    j.name == job.name
                } -> {
                    val message1 = job.name
                    val realm = cancelAndRemove(job) // cancel and remove old
                }
            }
        }
    }


    /**
     * Releases the key, completes the job and decides on retry; the callback for the job name
     * fires once and is removed, except when the job waits for triggers, which returns early and
     * leaves the callback and conflicts untouched.
     */
    fun finishTask(j: JobStatus, reschedule: Boolean) {
        synchronized(lock) {
            activeKeys.release(j)
            val newJob = coordinator.complete(j)
            taskRepository.removeRunning(j)
            val wakeup = j.blocking
            if (wakeup) {
                readyGate.reset()
            }
            // The attempt count comes from the completed job; -1 disables retry in shouldRetry.
            val attempts = taskRepository.attemptCount(newJob)
            val retry = shouldRetry(attempts, newJob)
            newJob.logTag()
            newJob.logTag()
            val rescheduled = when {
                retry -> {
                    // Backoff is applied only when canProceed allows; otherwise the job is stored
                    // with its old schedule and not run.
                    val evaluate = canProceed(reschedule, j)
                    val empty = if (evaluate) {
                        rescheduleWithBackoff(newJob, attempts)
                    } else {
                        newJob
                    }
                    // Clears the listener on newJob, which empty is when canProceed refused.
                    newJob.listener = null
                    val empty2 = testResultProcessor.process(empty)
                    taskRepository.save(empty2)
                    val wait = empty2.params.waitForTriggers
                    if (wait) {
                        val job3 = empty2.copy()
                        job3.state = JobState.WAITING_FOR_TRIGGERS
                        taskRepository.save(job3)
                        return
                    } else {
                        when {
                            evaluate -> {
                                empty2.logTag()
                                runTask(empty2)
                            }
                            else -> {
                                newJob.logTag()
                            }

                        }
                    }

                    // The value before test processing is returned, so conflicts are judged on it.
                    empty
                }
                else -> {
                    when {
                        // Jobs with a name starting "custom" that will not retry are deleted with
                        // their triggers.
                        newJob.name.startsWith("custom") -> {
                            cancelAndRemove(newJob) // cancel and remove old
                        }
                    }
                    newJob
                }
            }
            if (reschedule) {
                rescheduleConflicts(rescheduled)
            }
            synchronized(callbacks) {
                val c = callbacks[newJob.name]
                c?.onComplete(newJob.jobId)
                callbacks.remove(newJob.name)
            }
        }

    }

    /**
     * Other pending blocking jobs are run again once a job has finished.
     */
    fun rescheduleConflicts(rescheduled: JobStatus) {
        val conflicts = taskRepository.pendingJobs().filter { job ->
            job.name != rescheduled.name &&
                job.blocking
        }
        for (i in conflicts) {
            runTask(i)
        }
    }

    fun rescheduleAll() {
        synchronized(lock) {
            // Pending jobs run in order of nextRunAt, earliest first.
            val comparator = PriorityComparator<JobStatus>()
            val queued = taskRepository.pendingJobs()
                .sortedWith(comparator)
            val size = queued.size
            for (j in queued) {
                runTask(j, null, true)
            }
        }
    }

    fun rescheduleWithBackoff(j: JobStatus, attempts: Int): JobStatus {
        j.logTag()
        // The reschedule receives the next attempt number, so the first retry gets 1 when attempts
        // is 0.
        val tries = attempts + 1
        val scheduleMechanism =
            schedulingStrategy.select(j.params)
        val date = j.params.nextRunAt
        j.logTag()
        val message1 = j.logTag() + " scheduleMechanism: $scheduleMechanism"
        j.logTag()
        val par2 = j.params
        val then = System.currentTimeMillis()
        val par =
            scheduleMechanism.reschedule(
                par2, tries, now = then
            )
        val active = j.copy(System.currentTimeMillis(), params = par)
        val date3 = active.params.nextRunAt
        active.logTag()
        taskRepository.save(active)
        return active
    }

    fun cancelAndRemove(j: JobStatus) {
        val job = coordinator.cancel(j)
        val present = taskRepository.delete(j)
        triggerRegistry.unregister(j.startTriggers, false)
        triggerRegistry.unregister(j.interruptTriggers, false)
    }

    fun shouldRetry(
        triesStarting: Int,
        j: JobStatus
        ): Boolean {
        // An attempt count of -1 means no retry regardless of settings.
        val zero = -1
        return when {
            triesStarting == zero -> {
                j.logTag()
                false
            }
            j.state == JobState.UNSCHEDULED -> {
                j.logTag()
                false
            }
            j.params.dummy -> {
                j.logTag()
                false
            }
            // maxRetries of -1 retries without limit; waitForTriggers also always retries, both
            // ahead of the zero check.
            j.params.maxRetries == -1 -> {
                j.logTag()
                true
            }
            j.params.waitForTriggers -> {
                j.logTag()
                true
            }
            j.params.maxRetries == 0 -> {
                j.logTag()
                false
            }
            else -> {
                val triesLeft = taskRepository.attemptCount(j)
                // Retries while attempts stay below maxRetries; with maxRetries 3 and 3 attempts
                // it stops.
                val canReschedule = j.params.maxRetries > triesLeft
                j.logTag()
                j.logTag()
                canReschedule
            }
        }
    }

    fun registerCallback(j: JobStatus, callback: DelayCallback?) {
        if (callback != null) {
            synchronized(callbacks) {
                callbacks.put(j.name, callback)
            }
        }
    }

    /**
     * Starts the job when the device monitor is available or the job is a dummy one.
     */
    fun runTask(
        job: JobStatus,
        callback: DelayCallback? = null,
        unregister: Boolean = false) {
        synchronized(lock) {
            // Without an available device monitor only dummy jobs run; others only log an error.
            val immediate = deviceMonitor.isAvailable()
            job.logTag()
            job.logTag()
            val offline = job.params.dummy
            if (immediate || offline) {
                job.logTag()
                val message2 = job.logTag() + " Task state: ${job.state}"
                when {
                    // Already active or rate-limited jobs return here, so the callback passed in
                    // is not registered.
                    activeKeys.isActive(job.jobId) -> {
                        job.logTag()
                        return
                    }
                    policyChecker.limiter.isLimitReached(job) -> { // check if limit reached
                        job.logTag()
                        return
                    }
                    else -> {
                        registerCallback(job, callback)
                        val present = taskRepository.find(job)
                        // Jobs not yet stored, or an explicit re-register, get stored and their
                        // triggers registered before evaluation.
                        if ((present == null || unregister) && !job.params.dummy) {
                            unregisterTask(job)
                        }
                        job.logTag()
                        val executionState =
                            policyChecker.evaluate(
                                job,
                                unregister
                            )
                        val message3 = job.logTag() + " Execution state: $executionState"
                        when (executionState) {
                            TaskExecutionState.EXECUTE_IMMEDIATELY -> {
                                enqueueTask(job, true)
                            }
                            TaskExecutionState.EXECUTE_ON_SCHEDULE -> {
                                enqueueTask(job, false)
                            }
                            TaskExecutionState.EXECUTE_OR_REJECT,
                            TaskExecutionState.EXECUTE_ONCE_NO_CALLBACK -> {
                                dispatchTask(job)
                            }
                            TaskExecutionState.POSTPONE_EXECUTION -> {
                                // The job is saved as a copy; the object passed in keeps its
                                // state.
                                val job3 = job.copy()
                                job3.state = JobState.WAITING_FOR_TRIGGERS
                                taskRepository.save(job3)
                            }
                            TaskExecutionState.START_ERROR,
                            TaskExecutionState.DO_NOTHING -> {
                                val message1 = job.logTag() + " Do nothing. State: $executionState"
                            }
                        }
                    }
                }
                return
            }
            ErrorLog.log(context)
        }
    }

    private class PriorityComparator<T> : Comparator<T> {
        /**
         * Casts to JobStatus, so it must only sort JobStatus lists.
         */
        override fun compare(a: T, b: T): Int = compareValues(
            (a as JobStatus).params.nextRunAt,
            (b as JobStatus).params.nextRunAt
        )
    }

    fun processQueue() {
        val list = taskRepository.runningJobs()
        val size = list.size
        for (j in list) {
            val task2 = j
            val pendingCountdowns =
                j.interruptTriggers
            // Only the first triggered interrupt matters; one is enough to stop the job.
            val countdown = pendingCountdowns.firstOrNull { trigger ->
                task2.logTag()
                trigger.javaClass.simpleName
                trigger.isTriggered()
            }
            val holdExecution = countdown != null
            task2.logTag()
            when {
                holdExecution -> {
                    task2.logTag()
                    // The listener is set only for the duration of stop, so stop callbacks reach
                    // this controller.
                    task2.listener = this
                    task2.stop()
                    task2.logTag()
                    coordinator.cancel(j)
                    task2.listener = null
                }
            }
        }
    }

    fun dispatchPending() {
        synchronized(lock) {
            val queued = taskRepository.runningJobs()
            val wait = queued.isEmpty()
            // With nothing running, the ready gate is reset before pending jobs are started.
            if (wait) {
                readyGate.reset()
            }

            val list = taskRepository.pendingJobs()
            val size = list.size
            // Duplicates are rewritten first, but the loop uses the list read before that.
            removeDuplicates(list)
            for (job in list) {
                when {
                    job.params.dummy -> {
                        job.logTag()
                    }
                    else -> {
                        runTask(job)
                    }
                }

            }
        }

    }

    fun enqueueTask(j: JobStatus, immediate: Boolean) {
        val job = stampLastRun(j)
        j.logTag()
        job.listener = this@JobController
        // Marked started with the unstamped job, while the stamped copy is scheduled.
        taskRepository.markStarted(j)

        coordinator.run {
            job.logTag()
            if (job.blocking) {
                job.logTag()
                blockingState.active.set(true)
            }
            runningStore.add(job)
            executor.schedule(job, job.params.runMode, immediate)
        }
    }

    fun dispatchTask(j: JobStatus) {
        val job = stampLastRun(j)
        j.logTag()
        job.listener = this@JobController
        coordinator.run {
            job.logTag()
            runningStore.add(job)
            if (job.params.isExclusive()) {
                // The count includes the job just added, so it is never 0 for an exclusive job
                // here and the exclusive executor is not reached.
                val exclusiveCount = runningStore.all().count { it.params.isExclusive() }
                job.logTag()
                if (exclusiveCount == 0) {
                    job.logTag()
                    exclusiveExecutor.schedule(job, job.params.runMode)
                }
            }
            // When capacity is lacking the job goes to the fallback executor and is not marked
            // started.
            if (capacityGate.canStart(job)) {
                if (job.blocking) {
                    job.logTag()
                    blockingState.active.set(true)
                }
                runningStore.markStarted(job)
                executor.schedule(job, job.params.runMode)
            } else {
                fallbackExecutor.schedule(job, job.params.runMode)
            }
        }
    }
}
