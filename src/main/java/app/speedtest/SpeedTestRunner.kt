/*
 * Drives a speed test through a bound task service and turns its callbacks into TestState updates
 * for a ResultReporter. attach binds the service and installs speedTestListener; start binds again
 * with the stored manual job's parameters; stop clears the callback, stops the service and
 * unbinds. Each result is parsed by its type, merged into resultState.taskTypes, and paired with a
 * state that is stored in resultState.taskListener and then reported. nextState and
 * onDownloadFinished read that stored state to step through the upload states.
 */
package app.speedtest

import android.content.Context
import android.content.Intent
import android.text.format.Formatter
import app.action.parcel.IntentOptions
import app.convert.ResultParser
import app.core.CrashReporterHolder
import app.job.test.ServiceIntentBuilder
import app.log.ServiceConnector
import app.report.ResultReporter
import app.scheduler.JobStatus
import app.speedtest.manager.SpeedTestManager
import app.task.CallbackHandle
import app.task.retry.JobParameters2
import app.task.state.TaskStateChecker
import app.task.types.TaskTypes
import app.tests.TaskType as CapabilityType
import app.tests.result.DownloadTestResult
import app.tests.result.InfoResult
import app.tests.result.LatencyTestResult
import app.tests.result.ServerListResult
import app.tests.result.UploadTestResult
import com.opensignal.sdk.data.task.TaskSdkService
import org.json.JSONObject
import video.test.state.TestState

class SpeedTestRunner(
    val speedTestManager: SpeedTestManager,
    val resultParser: ResultParser,
    val resultState: TaskStateChecker,
) : SpeedTestController {

    /**
     * Reports reach the listener only if it is a ResultReporter, because the safe cast yields null
     * for any other callback.
     */
    val speedTestListener = object : SpeedTestManager.SpeedTestCallback {

        // Completion of the result-sending stage is treated as the end of the test.
        override fun onStageComplete(tag: String?, str2: String?, result: String?) {
            if (str2 == CapabilityType.SEND_RESULTS.name) {
                onDownloadFinished(tag, "")
            }
        }

        override fun onStatus(tag: String?, str2: String?, result: String?) {
            // no implementation
        }

        override fun onError(tag: String?) {
            // With no stored state there is nothing to mark, so the error goes unreported.
            val state = resultState.taskListener
            if (state != null) {
                state.setDidError()
                (listener as ResultReporter?)?.report(state, resultState.taskTypes)
            }
        }

        override fun onResult(tag: String?, typeName: String?, payload: String?) {
            if (payload == null) return
            // An unknown type name gives null and skips parsing, and a payload that fails to parse
            // also leaves the handle null.
            val type = CapabilityType.fromName(typeName)
            // The type selects the parser's mapper; the other types carry no parsed result.
            val handle: CallbackHandle? = if (type != null) {
                try {
                    when (type) {
                        CapabilityType.LATENCY -> resultParser.latencyMapper.deserialize(JSONObject(payload))
                        CapabilityType.DOWNLOAD_SPEED -> resultParser.downloadSpeedMapper.deserialize(JSONObject(payload))
                        CapabilityType.UPLOAD_SPEED -> resultParser.uploadSpeedMapper.deserialize(JSONObject(payload))
                        else -> null
                    }
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            // The state comes from the raw name, so a known type whose payload failed to parse
            // still sets a state.
            var state = when (typeName) {
                CapabilityType.LATENCY.name -> TestState.PING_RUNNING
                CapabilityType.DOWNLOAD_SPEED.name -> TestState.DL_RUNNING
                CapabilityType.UPLOAD_SPEED.name -> TestState.UL_RUNNING
                CapabilityType.SEND_RESULTS.name -> TestState.JUST_COMPLETED
                else -> null
            }

            // This is the stored object, changed in place and stored back below.
            val taskTypes = resultState.taskTypes
            if (handle is ServerListResult && handle.servers.isNotEmpty()) {
                // Prefer the server marked as selected, else the first one.
                val server = handle.servers.firstOrNull { it.status?.selected == true }
                    ?: handle.servers.first()
                taskTypes.displayedServerName = server.name
                taskTypes.serverName = server.name
                val ip = server.address?.ip
                if (ip != null) {
                    // Converts the numeric address to text; fields the server lacks keep their
                    // earlier values.
                    val formattedIp = Formatter.formatIpAddress(ip)
                    if (formattedIp != null) {
                        taskTypes.serverIp = formattedIp
                    }
                }
                val host = server.address?.host
                if (host != null) {
                    taskTypes.serverHost = host
                }
                val latitude = server.coordinates?.latitude
                if (latitude != null) {
                    taskTypes.serverLatitude = latitude
                }
                val longitude = server.coordinates?.longitude
                if (longitude != null) {
                    taskTypes.serverLongitude = longitude
                }
            } else if (handle is InfoResult) {
                val info = handle.info
                if (info != null) {
                    taskTypes.info = info
                }
            } else if (handle is DownloadTestResult) {
                taskTypes.downloadFinished = true
                taskTypes.downloadSpeed = handle.speed
            } else if (handle is UploadTestResult) {
                taskTypes.uploadFinished = true
                taskTypes.uploadSpeed = handle.speed
            }
            // A latency result is also its server list, so this is looked at on its own.
            if (handle is LatencyTestResult) {
                taskTypes.latencyFinished = true
                // A missing latency is stored as 0.
                taskTypes.latency = handle.latency ?: 0
            }

            if (state != null) {
                // Branches on enum positions, so reordering TestState changes which states are
                // remapped, and the remap for position 5 depends on the previously stored state.
                when (state.ordinal) {
                    5 -> {
                        val previous = resultState.taskListener
                        state = if (previous == null) {
                            TestState.DL_PREPARING
                        } else {
                            when (previous.ordinal) {
                                2 -> TestState.DL_PREPARING
                                3 -> TestState.DL_RUNNING
                                else -> TestState.DL_RUNNING
                            }
                        }
                    }
                    // For position 8 the state comes from nextState, based on the state stored
                    // before this result.
                    8 -> state = nextState()
                }
            }

            resultState.taskTypes = taskTypes
            // A null state still overwrites the stored one, and nothing is reported.
            resultState.taskListener = state
            state?.let { (listener as ResultReporter?)?.report(it, taskTypes) }
        }

        override fun onConnected(str: String?) {
            // A new connection starts from empty values, in the first state, so that an error
            // before any result has a state to mark.
            resultState.taskTypes = TaskTypes()
            resultState.taskListener = TestState.PING_RUNNING
            (listener as ResultReporter?)?.report(TestState.PING_RUNNING, TaskTypes())
        }

        override fun onDisconnected() {
            // no implementation
        }

        override fun onDownloadFinished(tag: String?, str2: String?) {
            // Only a test stored as downloading steps through the intermediate states; any other
            // test reports completion at once.
            if (resultState.taskListener == TestState.DL_RUNNING) {
                // Walks through the upload states before reporting completion.
                var state = TestState.DL_RUNNING
                while (state != TestState.UL_RUNNING) {
                    state = nextState()
                    resultState.taskListener = state
                    // Sleeps on the calling thread between steps, so states are reported about
                    // half a second apart and this callback blocks until the loop ends.
                    Thread.sleep(500L)
                    (listener as ResultReporter?)?.report(state, resultState.taskTypes)
                }
            }
            (listener as ResultReporter?)?.report(TestState.JUST_COMPLETED, resultState.taskTypes)
            // Cleared so the next test starts with no stored state.
            resultState.taskListener = null

        }
    }

    /**
     * Set by setCallback and read at each report, so it can change during a test.
     */
    var listener: SpeedTestController.Callback? = null

    override fun attach(context: Context) {
        val serviceConnector = speedTestManager.serviceHolder
        // Points the holder back at the manager and gives the connector a new state listener
        // before binding; stop later unregisters and clears that listener.
        serviceConnector.owner = speedTestManager
        val connector = serviceConnector as ServiceConnector
        connector.stateListener = ServiceConnector.StateListener(connector)
        speedTestManager.serviceHolder.manager = speedTestManager

        // Set before bindService, so it is already in place when the bind begins.
        speedTestManager.callback = speedTestListener
        val serviceHolder = speedTestManager.serviceHolder
        val ctx: Context = serviceHolder.context
        val holderConnector = serviceHolder as ServiceConnector
        val intent = TaskSdkService.createIntent(ctx, IntentOptions(), holderConnector.testType)
        // BIND_AUTO_CREATE creates the service if it is not running, and the intent carries the
        // connector's test type.
        serviceHolder.context.bindService(intent, holderConnector.serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun setCallback(callback: SpeedTestController.Callback) {
        listener = callback
    }


    override fun stop(context: Context) {
        speedTestManager.callback = null
        val context2 = speedTestManager.serviceHolder.context
        // A holder without a context cannot stop the service, so this throws instead.
        if (context2 == null) {
            throw IllegalArgumentException("Cannot stop the service with a null context".toString())
        }
        context2.stopService(Intent(context2, TaskSdkService::class.java))
        val serviceConnector = speedTestManager.serviceHolder
        serviceConnector.manager = null
        val connector = serviceConnector as ServiceConnector
        val jobResultTest = connector.jobResultTest
        if (jobResultTest != null) {
            jobResultTest.unregisterListener(connector.stateListener)
        }
        connector.jobResultTest = null
        connector.stateListener = null
        // Unbinds only when the bound flag is set, and clears the flag first, so a second stop
        // does not unbind again.
        if (connector.bound) {
            connector.bound = false
            connector.context.unbindService(connector.serviceConnection)
        }
    }

    override fun start(): Boolean {
        // A running manual task keeps its stored state; otherwise the previous state is cleared.
        if (!resultState.hasRunningManualTask()) {
            resultState.taskListener = null
        }
        val speedTestManager = speedTestManager

        val manual = JobParameters2.manual
        val serviceConnector = speedTestManager.serviceHolder
        val context = serviceConnector.context
        // Parameters come from the job stored under "manual", or else from the settings value of
        // that name, encoded by the converter.
        val settingParams = CrashReporterHolder.ServiceLocator.jobStore().findByName("manual")
        var manualParams = settingParams
        if (manualParams == null) {
            // With no settings config, the scheduler is disabled before the fallback lookup.
            if (CrashReporterHolder.ServiceLocator.settingsStore().getConfig() == null) {
                CrashReporterHolder.ServiceLocator.scheduler().setEnabled(false)
            }
            val f = CrashReporterHolder.ServiceLocator.settingsStore().getValue("manual")
            manualParams = f?.let {
                CrashReporterHolder.ServiceLocator.converter()
                    .encode(it)
            }
        }
        val parameters2 = manualParams
        val intent = parameters2?.let {
            // The intent carries the job's id and name, the manual JobParameters2 value and false.
            ServiceIntentBuilder.build(
                context,
                it.id,
                parameters2.name,
                manual,
                false
            )
        }
        // No parameters means no intent: nothing is bound, and false tells the caller so.
        if (intent != null) {
            serviceConnector.context.bindService(intent, (serviceConnector as ServiceConnector).serviceConnection, Context.BIND_AUTO_CREATE)
        }

        return intent != null
    }

    // Next state after the stored one while moving through the upload stages.
    fun nextState(): TestState {
        // Compares the position of the stored state; a null state or any unlisted position gives
        // UL_RUNNING.
        val current = resultState.taskListener
        if (current != null) {
            when (current.ordinal) {
                3 -> return TestState.DL_RUNNING
                5 -> return TestState.UL_PREPARING
                6 -> return TestState.UL_STARTED
                7 -> return TestState.UL_RUNNING
            }
        }
        return TestState.UL_RUNNING
    }
}
