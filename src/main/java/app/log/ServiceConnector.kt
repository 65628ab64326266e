package app.log

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import app.job.test.JobResultListener
import app.job.test.JobResultTest
import app.speedtest.manager.SpeedTestManager

/**
 * The app's connection to the SDK's service: once bound, it registers its state listener with the
 * service's binder, which hands it what the engine reports.
 */
class ServiceConnector(@JvmField val context: Context, @JvmField val testType: String?) {

    @JvmField
    var owner: SpeedTestManager? = null

    @JvmField
    var manager: SpeedTestManager? = null

    @JvmField
    var jobResultTest: JobResultTest? = null

    @JvmField
    var stateListener: StateListener? = null

    @JvmField
    var bound = false

    @JvmField
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            bound = true
            jobResultTest = JobResultTest.JobResultTestStub.asInterface(service)
            // A state listener set before the service connects is registered here; one set later
            // is not registered by this callback.
            stateListener?.let { jobResultTest?.registerListener(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The lost binder is dropped so no call goes to it, and the manager's callback hears
            // of the disconnect.
            jobResultTest = null
            manager?.callback?.onDisconnected()
        }
    }

    /**
     * Hands each of the service's calls to the manager's callback by what it carries: the job's
     * start, a task's result, a task stopped with its result, the job's end with its last result,
     * and the job's stop or error (the latter also its status), which ends the test in its error.
     */
    class StateListener(private val connector: ServiceConnector) : JobResultListener.JobResultListenerStub() {

        /**
         * Read on every call, so a manager set after the listener is made is used; with no manager
         * the call is dropped.
         */
        private val callback get() = connector.manager?.callback

        override fun onJobStarted(tag: String?) {
            callback?.onConnected(tag)
        }

        /**
         * A stop ends the test through onError, the same as a completed error.
         */
        override fun onJobStopped(tag: String?) {
            callback?.onError(tag)
        }

        override fun onJobResult(tag: String?, type: String?, result: String?) {
            callback?.onResult(tag, type, result)
        }

        override fun onJobError(tag: String?, type: String?, result: String?) {
            callback?.onStageComplete(tag, type, result)
        }

        override fun onJobProgress(tag: String?, result: String?) {
            callback?.onDownloadFinished(tag, result)
        }

        /**
         * The status is told first, then the test is ended through onError.
         */
        override fun onJobComplete(tag: String?, type: String?, status: String?) {
            callback?.onStatus(tag, type, status)
            callback?.onError(tag)
        }
    }
}
