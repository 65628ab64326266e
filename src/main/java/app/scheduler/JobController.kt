/*
 * Keeps the stored jobs in line with incoming job definitions and decides, through policyChecker,
 * whether each job runs now, runs later, is dispatched, or waits for triggers. As a
 * RemoteJobService it also receives completion, error and cancel reports, and it releases, retries
 * with backoff or removes the finished job. Most entry points take `lock`. The `callbacks` map has
 * its own monitor. Construction registers the controller as the trigger listener before triggers
 * are activated. updateTasks removes stale jobs before it matches new ones, and a trigger change
 * stops interrupted running jobs before stored jobs are dispatched again.
 */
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
import app.task.CallbackHost
import app.task.CallbackHandle

/**
 * `listener` is not kept as a property. It is only used in init to point trigger notifications at
 * this controller.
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
     * Holds at most one DelayCallback per job name, and a later registration replaces the earlier
     * one. finishTask fires it with the job id and then removes it. Access is synchronized on the
     * map itself, not on `lock`.
     */
    val callbacks = HashMap<String, DelayCallback>()
    /**
     * JVM monitors are reentrant, so updateTasks, finishTask and rescheduleAll can call runTask,
     * which takes this lock again, without deadlocking.
     */
    val lock = Any()

    /**
     * The listener is set before activateAll, so any condition change reported once triggers are
     * active reaches onConditionChanged.
     */
    init {
        listener.listener = this@JobController
        triggerRegistry.activateAll()
    }

    /**
     * Running jobs are marked UNSCHEDULED, which shouldRetry never retries. They are handed to the
     * coordinator and dropped from the running store. Every stored job is then handed over again.
     * Stored jobs stay in the repository, while both queues are cleared and all triggers are
     * deactivated.
     */
    fun reset() {
        for (task in taskRepository.getPending()) { //tasks in run queue
            task.state = JobState.UNSCHEDULED
            coordinator.copyAsReady(task)
            coordinator.dispatchJob(task)
            taskRepository.deleteRunning(task)
        }
        for (task in taskRepository.getAll()) { //pending tasks
            coordinator.copyAsReady(task)
            coordinator.dispatchJob(task)
        }
        activeKeys.clear()
        taskTracker.clear()
        triggerRegistry.deactivateAll()
    }

    /**
     * Counts each name against the same snapshot, so the counts never change while the loop runs.
     * With names A, A, B, each A entry is logged, deleted and reinserted, so this happens twice,
     * and B is left alone.
     */
    fun removeDuplicates(list: List<JobStatus>) {
        for (j2 in list) {
            val matchingItems  = list.filter { j ->  // sublist
                j.name == j2.name
            }

            val count = matchingItems.size

            when {
                count > 1 -> {
                    val message = "Task ${j2.name} has $count items, instead of 1"
                    logger.report(message)
                    taskRepository.deleteTask(j2)
                    taskRepository.insert(j2)
                }
            }
        }
    }


    /**
     * Jobs that are not in `list` are removed first, so the `jobs` snapshot only holds names that
     * still exist. Known names get the incoming definition but keep their stored timing. New names
     * are skipped if they are manual, and otherwise get fresh policy params and go to runTask.
     */
    fun updateTasks(list: List<JobStatus>) {
        synchronized(lock) {
            cancelMissing(list)
            val jobs = taskRepository.getAll()
            for (job in list) {
                val old = jobs.firstOrNull { j ->
                    j.name == job.name
                }
                if (old != null) {
                    val oldParams = old.params
                    val newParams = job.params
                    // keep the timing state of the already known job
                    val nextRun = newParams.copy(
                        addedTime = oldParams.addedTime,
                        startingExecuteTime = oldParams.startingExecuteTime,
                        lastSuccessfulExecuteTime = oldParams.lastSuccessfulExecuteTime,
                        scheduleTime = oldParams.scheduleTime,
                        currentExecuteCount = oldParams.currentExecuteCount,
                        // The wait-for-triggers flag is taken from the stored job, not from the
                        // incoming definition.
                        rescheduleForTriggers = oldParams.rescheduleForTriggers
                    )
                    // Only params are merged. Every other field comes from the incoming
                    // definition. The replaced job is stored but not started here.
                    val j = job.copy(params = nextRun)
                    taskRepository.replace(j)
                } else {
                    // New manual-execution jobs are not scheduled here.
                    if (job.params.manualExecution) {
                        job.describe()
                    } else {
                        // The retry policy is chosen from the job's own params, and its reset
                        // output becomes the params that runTask sees.
                        val scheduleMechanism =
                            schedulingStrategy.selectPolicy(job.params).reset(
                                job.params)
                        val j = job.copy(params = scheduleMechanism)
                        runTask(j)
                    }
                }
            }
        }
    }

    /**
     * Returns true when `immediate` is true, when no restart point is set, or when the current
     * task is unknown. Otherwise it compares positions in the task-type list. With types [a, b,
     * c], current b and restart point c, the positions are 1 and 2, and 1 >= 2 gives false. If
     * either id is missing from the list, the result is true.
     */
    fun canProceed(immediate: Boolean, j: JobStatus): Boolean {
        if (!immediate) {
            val id = j.currentTaskId
            val after = j.rescheduleOnFailFromThisTaskOnwards
            val canRun = when {
                after == null || after.isEmpty() -> {
                    true
                }
                id == null -> {
                    true
                }
                else -> {
                    val ids = j.tasks.map { it.type }
                    val indId = ids.indexOf(id)
                    val indAfter = ids.indexOf(after)
                    if (indId != -1 && indAfter != -1) {
                        val result = indId >= indAfter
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
    override fun scheduleJob(taskId: String, j: JobStatus) {
        // Manual-execution jobs are not persisted; only the listener is told.
        if (j.params.manualExecution) { // manual task
            callbackHost.service.resultListener.get()?.onJobStarted(taskId)
        } else {
            taskRepository.replace(j)
        }

    }

    /**
     * Finishing with reschedule false means canProceed applies its position check and
     * rescheduleConflicts is skipped. The error is passed on only if a result listener is present.
     */
    override fun reportJob(taskId: String, id: String, j: JobStatus, error: String) {
        finishTask(j, false)
        callbackHost.service.resultListener.get()?.onStatus(taskId, id, error)
    }

    /**
     * Every cancel finishes the job without the reschedule flag. Only manual jobs report the
     * "manual-stop" status.
     */
    override fun cancelJob(taskId: String, j: JobStatus) {
        finishTask(j, false)
        val result = "Task Interrupted"
        if(j.params.manualExecution) {
            callbackHost.service.resultListener.get()?.onStatus(taskId, "manual-stop", result)
        }
    }

    /**
     * The completion result is forwarded only when `transmit` is true, and the safe call turns a
     * missing listener into a no-op.
     */
    override fun unregisterCallback(taskId: String, id: String, result: CallbackHandle, transmit: Boolean) {
        val m = "[$taskId:$id] onJobComplete: $result"
        if (transmit) {
            val call = "Job Complete: taskId: $taskId id: $id result: $result"
            callbackHost.service.resultListener.get()?.onTaggedResult(taskId, id, result)
        }
    }

    /**
     * Works like unregisterCallback but forwards an intermediate task result through onTaskResult.
     */
    override fun registerCallback(taskId: String, id: String, result: CallbackHandle, transmit: Boolean) {
        val message = "[$taskId:$id] onResult: $result"
        if (transmit) {
            val call = "Result: taskId: $taskId id: $id result: $result"
            callbackHost.service.resultListener.get()?.onTaskResult(taskId, id, result)
        }
    }

    /**
     * Manual-execution results are forwarded before finishing, and finishing always reschedules.
     */
    override fun scheduleJobWithCallback(taskId: String, j: JobStatus, result: CallbackHandle) {
        if (j.params.manualExecution) { // manual task
            callbackHost.service.resultListener.get()?.onResult(taskId, result)
        }
        // With reschedule true, canProceed always allows backoff and finishTask also reruns the
        // conflicting network-intensive jobs.
        val reschedule = true
        finishTask(j, reschedule)
    }

    /**
     * Stamps startingExecuteTime with the current wall-clock millis on a copy, so the caller must
     * use the returned job to see the stamp.
     */
    fun stampLastRun(job: JobStatus): JobStatus {
        val par2 = job.params
        val last = System.currentTimeMillis()
        val p = par2.copy(startingExecuteTime = last)
        val job2 = job.copy(params = p)
        // The stamped copy is returned for manual-execution jobs too, but only the others are
        // stored.
        if (!p.manualExecution) {
            taskRepository.replace(job2)
        }
        return job2
    }

    /**
     * Runs when runTask finds the job missing from storage or is asked to re-register it. With
     * rescheduleForTriggers true, triggers are always activated. With it false, they are activated
     * only while powerGate is on.
     */
    fun unregisterTask(job: JobStatus) {
        taskRepository.insert(job)
        val automatic = !job.params.rescheduleForTriggers
        // Triggers are registered unless the job does not wait for triggers and the power gate is
        // off.
        val condition = automatic && !powerGate.isOn()
        if (!condition) {
            triggerRegistry.activate(job.startTriggers, true)
            triggerRegistry.activate(job.interruptTriggers, true)
        } else {
            job.describe()
        }

    }

    /**
     * Under the lock, running jobs with a satisfied interrupt trigger are stopped first. Only then
     * are stored jobs dispatched again.
     */
    override fun onConditionChanged(condition: TriggerBase) {
        synchronized(lock) {
            condition.javaClass.simpleName
            processQueue()
            dispatchPending()
        }

    }

    /**
     * Matches by name only. An empty `list` cancels and removes every stored job.
     */
    fun cancelMissing(list: List<JobStatus>) {
        for (job in taskRepository.getAll()) {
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
     * Releases the job and clears its running record, then asks shouldRetry using the stored
     * execute count. A retried job gets backoff params when canProceed allows. It then passes
     * through testResultProcessor, is stored, and is run or parked waiting for triggers. A job
     * that is not retried is kept, unless its name starts with "custom". After that come the
     * conflict reruns and the delay callback.
     */
    fun finishTask(j: JobStatus, reschedule: Boolean) {
        synchronized(lock) {
            activeKeys.release(j)
            // `also` returns its receiver, so newJob is the same object as j, not a copy.
            val newJob = j.also { coordinator.dispatchJob(it) }
            taskRepository.deleteRunning(j)
            val wakeup = j.isNetworkIntensive
            if (wakeup) {
                readyGate.reset()
            }
            val attempts = taskRepository.getExecuteCount(newJob)
            val retry = shouldRetry(attempts, newJob)
            val rescheduled = when {
                retry -> {
                    val evaluate = canProceed(reschedule, j)
                    val empty = if (evaluate) {
                        rescheduleWithBackoff(newJob, attempts)
                    } else {
                        newJob
                    }
                    newJob.listener = null
                    val empty2 = testResultProcessor.resolveItems(empty)
                    taskRepository.replace(empty2)
                    val wait = empty2.params.rescheduleForTriggers
                    // This early return leaves the method before rescheduleConflicts and before
                    // the DelayCallback for this name is fired or removed.
                    if (wait) {
                        val job3 = empty2.copy()
                        job3.state = JobState.WAITING_FOR_TRIGGERS
                        taskRepository.replace(job3)
                        return
                    } else {
                        when {
                            evaluate -> {
                                runTask(empty2)
                            }
                            else -> {
                                newJob.describe()
                            }

                        }
                    }

                    // The pre-processing job becomes the branch result. rescheduleConflicts only
                    // reads its name.
                    empty
                }
                else -> {
                    when {
                        // Only jobs whose name has this prefix are deleted once retries end.
                        // Others stay stored with their final state.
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
                c?.onDelayElapsed(newJob.id)
                callbacks.remove(newJob.name)
            }
        }

    }

    /**
     * Reruns every other stored network-intensive job. runTask itself skips any that are already
     * scheduled by id.
     */
    fun rescheduleConflicts(rescheduled: JobStatus) {
        val conflicts = taskRepository.getAll().filter { job ->
            job.name != rescheduled.name &&
                job.isNetworkIntensive
        }
        for (i in conflicts) {
            runTask(i)
        }
    }

    /**
     * PriorityComparator orders by scheduleTime in ascending order, so times 300, 100 and 200 run
     * as 100, 200, 300. Passing `unregister` true makes each non-manual job be reinserted and its
     * triggers reactivated.
     */
    fun rescheduleAll() {
        synchronized(lock) {
            // Pending jobs run in order of scheduleTime, earliest first.
            val comparator = PriorityComparator<JobStatus>()
            val queued = taskRepository.getAll()
                .sortedWith(comparator)
            val size = queued.size
            for (j in queued) {
                runTask(j, null, true)
            }
        }
    }

    /**
     * The policy receives the next attempt number and the current time. With 2 attempts,
     * scheduleRetry gets 3. The copy also sets JobStatus's first constructor property to the
     * current millis, and it is stored before being returned.
     */
    fun rescheduleWithBackoff(j: JobStatus, attempts: Int): JobStatus {
        val tries = attempts + 1
        val scheduleMechanism =
            schedulingStrategy.selectPolicy(j.params)
        val par2 = j.params
        val then = System.currentTimeMillis()
        val par =
            scheduleMechanism.scheduleRetry(
                par2, tries, then
            )
        val active = j.copy(System.currentTimeMillis(), params = par)
        taskRepository.replace(active)
        return active
    }

    /**
     * The coordinator is told first, then start and interrupt triggers are deactivated with false,
     * and only then is the job deleted.
     */
    fun cancelAndRemove(j: JobStatus) {
        coordinator.copyAsReady(j)
        triggerRegistry.deactivate(j.startTriggers, false)
        triggerRegistry.deactivate(j.interruptTriggers, false)
        taskRepository.deleteTask(j)
    }

    /**
     * The checks run in order. A stored count of -1, an UNSCHEDULED state or manual execution all
     * stop retries before the unlimited (-1) and trigger-waiting cases can allow them. Only after
     * those does repeatCount 0 mean no retries.
     */
    fun shouldRetry(
        triesStarting: Int,
        j: JobStatus
        ): Boolean {
        val zero = -1
        return when {
            triesStarting == zero -> {
                false
            }
            j.state == JobState.UNSCHEDULED -> {
                false
            }
            j.params.manualExecution -> {
                false
            }
            // repeatCount of -1 retries without limit; rescheduleForTriggers also always retries,
            // both ahead of the zero check.
            j.params.repeatCount == -1 -> {
                true
            }
            j.params.rescheduleForTriggers -> {
                true
            }
            j.params.repeatCount == 0 -> {
                false
            }
            else -> {
                // The count is read again from the repository, not taken from triesStarting.
                val triesLeft = taskRepository.getExecuteCount(j)
                // Retries while attempts stay below repeatCount; with repeatCount 3 and 3 attempts
                // it stops.
                val canReschedule = j.params.repeatCount > triesLeft
                canReschedule
            }
        }
    }

    /**
     * A null callback is ignored and leaves any callback already registered under this name in
     * place.
     */
    fun registerCallback(j: JobStatus, callback: DelayCallback?) {
        if (callback != null) {
            synchronized(callbacks) {
                callbacks.put(j.name, callback)
            }
        }
    }

    /**
     * Starts the job when the device monitor is available or the job is a manual-execution one.
     */
    fun runTask(
        job: JobStatus,
        callback: DelayCallback? = null,
        unregister: Boolean = false) {
        synchronized(lock) {
            // Without an available device monitor only manual-execution jobs run; others only log
            // an error.
            val immediate = deviceMonitor.isAvailable()
            val offline = job.params.manualExecution
            if (immediate || offline) {
                when {
                    // Both early returns come before registerCallback, so a callback passed for a
                    // job that is already scheduled or over its connectivity limit is not
                    // registered.
                    activeKeys.isScheduled(job.id) -> {
                        return
                    }
                    policyChecker.connectivityTracker.isLimitReached(job) -> { // check if limit reached
                        return
                    }
                    else -> {
                        registerCallback(job, callback)
                        val present = taskRepository.findTask(job)
                        // Manual jobs are never inserted and never get their triggers activated
                        // here.
                        if ((present == null || unregister) && !job.params.manualExecution) {
                            unregisterTask(job)
                        }
                        val executionState =
                            policyChecker.evaluate(
                                job,
                                unregister
                            )
                        // Both immediate decisions enqueue with immediate true, and EXECUTE_LATER
                        // enqueues with it false. SCHEDULE goes to dispatchTask. Trigger waiting
                        // only stores the state, and consent or nothing leaves the job untouched.
                        when (executionState) {
                            ExecutionDecision.EXECUTE_IMMEDIATELY,
                            ExecutionDecision.EXECUTE_IMMEDIATELY_IGNORE_DELAY -> {
                                enqueueTask(job, true)
                            }
                            ExecutionDecision.EXECUTE_LATER -> {
                                enqueueTask(job, false)
                            }
                            ExecutionDecision.SCHEDULE -> {
                                dispatchTask(job)
                            }
                            ExecutionDecision.WAITING_FOR_TRIGGERS -> {
                                val job3 = job.copy()
                                job3.state = JobState.WAITING_FOR_TRIGGERS
                                taskRepository.replace(job3)
                            }
                            ExecutionDecision.DO_NOT_HAVE_CONSENT,
                            ExecutionDecision.DO_NOTHING -> {
                                val message1 = job.describe() + " Do nothing. State: $executionState"
                            }
                        }
                    }
                }
                return
            }
            // Reached only when the device monitor is unavailable and the job is not manual.
            ErrorLog.log(context)
        }
    }

    /**
     * Casts both arguments to JobStatus, so it only works on lists of JobStatus. compareValues
     * orders by ascending scheduleTime.
     */
    private class PriorityComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int = compareValues(
            (a as JobStatus).params.scheduleTime,
            (b as JobStatus).params.scheduleTime
        )
    }

    /**
     * For each running job, the first satisfied interrupt trigger is enough to stop it. The
     * controller is set as listener only while stop() runs, so any stop notification raised during
     * that call reaches it. The method takes no lock itself and relies on its caller for that.
     */
    fun processQueue() {
        val list = taskRepository.getPending()
        val size = list.size
        for (j in list) {
            val task2 = j
            val pendingCountdowns =
                j.interruptTriggers
            val countdown = pendingCountdowns.firstOrNull { trigger ->
                trigger.javaClass.simpleName
                trigger.isSatisfied()
            }
            val holdExecution = countdown != null
            when {
                holdExecution -> {
                    task2.listener = this
                    task2.stop()
                    coordinator.copyAsReady(j)
                    task2.listener = null
                }
            }
        }
    }

    /**
     * readyGate is reset only when nothing is running. Duplicates are repaired before the loop,
     * but the loop still walks the original snapshot, so a duplicated entry reaches runTask once
     * per copy.
     */
    fun dispatchPending() {
        synchronized(lock) {
            val queued = taskRepository.getPending()
            val wait = queued.isEmpty()
            if (wait) {
                readyGate.reset()
            }

            val list = taskRepository.getAll()
            val size = list.size
            removeDuplicates(list)
            for (job in list) {
                when {
                    job.params.manualExecution -> {
                        job.describe()
                    }
                    else -> {
                        runTask(job)
                    }
                }

            }
        }

    }

    /**
     * The stamped copy carries the listener and is what the coordinator marks and retries.
     * `immediate` is passed through to onJobRetry.
     */
    fun enqueueTask(j: JobStatus, immediate: Boolean) {
        val job = stampLastRun(j)
        job.listener = this@JobController
        taskRepository.upsert(j)

        coordinator.run {
            if (job.isNetworkIntensive) {
                wakeLock.flag.set(true)
            }
            jobStore.markFlagged(job)
            listener.onJobRetry(job, job.params.currentExecuteCount, immediate)
        }
    }

    /**
     * A periodic job reaches tertiaryListener only when it is the only periodic job in jobStore.
     * With two periodic jobs the count is 2, so that call is skipped. A short delay then goes
     * through the main listener, and otherwise it goes through secondaryListener.
     */
    fun dispatchTask(j: JobStatus) {
        val job = stampLastRun(j)
        job.listener = this@JobController
        coordinator.run {
            jobStore.markFlagged(job)
            if (job.params.isPeriodic()) {
                // The count includes the job just added, so it is 1 when no other job is periodic.
                val exclusiveCount = jobStore.getAll().count { it.params.isPeriodic() }
                if (exclusiveCount == 1) {
                    tertiaryListener.onJobRetry(job, job.params.currentExecuteCount, false)
                }
            }
            if (jobEvaluator.hasShortDelay(job)) {
                if (job.isNetworkIntensive) {
                    wakeLock.flag.set(true)
                }
                jobStore.upsert(job)
                listener.onJobRetry(job, job.params.currentExecuteCount, false)
            } else {
                secondaryListener.onJobRetry(job, job.params.currentExecuteCount, false)
            }
        }
    }
}
