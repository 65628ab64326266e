package app.tests

import app.core.AppComponent
import app.jobs2.StateStore
import app.jobs2.TimestampFormat
import app.task.BaseTask
import app.task.TaskConfig

/**
 * Builds a new task for a task type that a config job names; null for a type whose task is not
 * part of the SDK.
 */
class TaskResultFactory(
    private val stateStore: StateStore,
    private val clock: TimestampFormat,
    private val component: AppComponent
) {

    /**
     * Types are matched exactly against the enum names, so any other text, a different casing
     * included, gives null.
     */
    fun createTask(type: String): BaseTask? = when (type) {
        TaskType.CORE.name -> component.createCoreTask()
        TaskType.PUBLIC_IP.name -> PublicIpTask(PublicIpLookup(stateStore), stateStore, clock, TaskConfig())
        TaskType.LOCATION.name -> component.createLocationTask()
        TaskType.SEND_RESULTS.name -> component.createSendResultsTask()
        TaskType.UPDATE_CONFIG.name -> UpdateConfigTask(component.getContext(), TaskConfig())
        TaskType.LATENCY.name -> LatencyTask(stateStore, TaskConfig())
        // DOWNLOAD_SPEED and UPLOAD_SPEED share TransferTask; the first argument is true for
        // upload.
        TaskType.DOWNLOAD_SPEED.name -> TransferTask(false, stateStore, component.getTaskRepository(), TaskConfig())
        TaskType.UPLOAD_SPEED.name -> TransferTask(true, stateStore, component.getTaskRepository(), TaskConfig())
        TaskType.UDP.name -> UdpTask(stateStore, TaskConfig())
        TaskType.VIDEO.name -> component.createVideoTask()
        else -> null
    }
}
