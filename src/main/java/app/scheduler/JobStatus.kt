package app.scheduler

import app.jobs2.ChangeNotifier
import app.jobs2.ItemStore
import app.jobs2.TaskRepository
import app.jobs2.Toggle
import app.monitor.JobStateStore
import app.scheduler.triggers.Trigger
import app.task.BaseTask
import app.task.CallbackHandle
import app.task.TaskListener
import app.task.retry.JobParameters2
import app.test.config.TestDependencies

/**
 * A job of the SDK's engine, made from one task of the config: its tasks, the triggers it waits
 * for and that interrupt it, and its schedule. A run starts the tasks one after another, keeps
 * each result in the task repository and reports to its listener.
 */
data class JobStatus(
    @JvmField val id: Long,
    val name: String,
    @JvmField val dataEndpoint: String?,
    @JvmField val startTriggers: List<Trigger>,
    @JvmField val interruptTriggers: List<Trigger>,
    @JvmField val params: JobParameters2,
    @JvmField val tasks: List<BaseTask>,
    @JvmField val taskRepository: TaskRepository,
    @JvmField val itemStore: ItemStore?,
    @JvmField val consent: Toggle,
    @JvmField val dependencies: TestDependencies?,
    @JvmField val stateStore: JobStateStore,
    @JvmField val changeNotifier: ChangeNotifier?,
    @JvmField var state: JobState = JobState.READY,
    @JvmField val isScheduledInPipeline: Boolean = false,
    @JvmField val prefetched: Boolean = false,
    @JvmField val isNetworkIntensive: Boolean = false,
    @JvmField val rescheduleOnFailFromThisTaskOnwards: String? = null
) : TaskListener {

    /**
     * Told of the run's progress; set while the job runs.
     */
    @JvmField
    var listener: RemoteJobService? = null

    /**
     * The name of the task running now, or of the last one that ran.
     */
    @JvmField
    var currentTaskId: String? = null

    /**
     * The index of the running task. It is -1 before the first start, so the increment in
     * startNext begins at 0.
     */
    private var current = -1

    fun describe(): String = "[$name:$id]"

    /**
     * Runs the tasks from the first.
     */
    fun start() {
        listener?.scheduleJob(name, this)
        // A job with no tasks is reported once and never reaches scheduleJobWithCallback.
        if (tasks.isEmpty()) {
            listener?.reportJob(name, name, this, "No task to run")
            return
        }
        // Reset so that a second start runs again from the first task.
        current = -1
        startNext()
    }

    private fun startNext() {
        current++
        if (current >= tasks.size) {
            // Past the last task nothing starts. The job's end is reported from onTaskFinished.
            return
        }
        val task = tasks[current]
        currentTaskId = task.type
        // Set before start2 so that a task finishing at once still reports to this job.
        task.listener3 = this
        task.start2(id, name, dataEndpoint, false)
    }

    /**
     * Stops the task that runs, and tells the listener that the job was stopped.
     */
    fun stop() {
        // getOrNull is used because before start there is no task to stop.
        tasks.getOrNull(current)?.stop(id, name)
        listener?.cancelJob(name, this)
    }

    override fun onTaskStarted(handle: String) {
    }

    /**
     * A task that cannot run ends the job with its error.
     */
    override fun onTaskStartedWith(handle: String, extra: String) {
        listener?.reportJob(name, handle, this, extra)
    }

    override fun onTaskFinished(handle: String, result: CallbackHandle) {
        // The result is stored before the listener is told, so it is kept even with no listener.
        taskRepository.insert(result)
        listener?.registerCallback(name, handle, result, true)
        // Only the last task's result ends the job. An earlier task's result starts the next one.
        if (current == tasks.size - 1) {
            listener?.scheduleJobWithCallback(name, this, result)
        } else {
            startNext()
        }
    }

    override fun onTaskStopped(handle: String) {
    }

    override fun onTaskStoppedWithResult(handle: String, result: CallbackHandle) {
        listener?.unregisterCallback(name, handle, result, true)
    }
}
