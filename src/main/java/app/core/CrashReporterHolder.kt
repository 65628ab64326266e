/*
 * Serves as the process-wide AppComponent. It builds its crash reporter lazily from the
 * component's own context, config provider and device info. It holds mutable collaborators that
 * stay null until something assigns them. The nested ServiceLocator adds no state of its own. Each
 * of its getters forwards to an accessor on this holder, so tasks reach the same shared instances
 * through it.
 */
package app.core

import android.app.job.JobScheduler
import android.content.Context
import app.convert.Mapper
import app.core.sdk.common.db.model.SnapshotRecord
import app.core.sdk.common.db.model.TaskRecord
import app.jobs2.Provider
import app.jobs2.TimestampFormat
import app.jobs2.StateStore
import app.jobs2.TaskDao
import app.network.sdk.core.model.SettingValue
import app.monitor.ResetFlag
import app.scheduler.JobStatus
import crash.reporting.CrashReporterImpl
import app.network.sdk.core.model.ConfigEntry
import speedtest.util.AnalyticsTracker as AnalyticsCollector

object CrashReporterHolder : AppComponent() {
    /**
     * Created on the first getCrashReporter call and then reused for the rest of the process.
     */
    private var crashReporter: ErrorReporter? = null
    /**
     * This field and the three below are null until assigned from outside; readers must handle
     * null.
     */
    var analyticsCollector: AnalyticsCollector? = null
    var onEventListener: Mapper<in SnapshotRecord, ConfigEntry>? = null
    var onBeaconListener: Mapper<in TaskRecord, ConfigEntry>? = null
    var settings: Provider? = null

    @Synchronized
    override fun getCrashReporter(): ErrorReporter {
        if (crashReporter == null) {
            crashReporter = CrashReporterImpl(getContext(), getConfigProvider(), getDeviceInfo())
        }
        return crashReporter!!
    }

    /**
     * The parts that the SDK's tasks reach from any process.
     */
    object ServiceLocator {
        /**
         * Looks the service up from the holder's context on every call; the cast expects the job
         * scheduler service to be present.
         */
        fun getTaskScheduler(): JobScheduler =
            CrashReporterHolder.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        /**
         * Set while a network-intensive job runs; the job engine holds other such jobs back.
         */
        fun getSdkState(): ResetFlag = CrashReporterHolder.getReadyGate()

        fun jobStore(): TaskDao = CrashReporterHolder.getJobStore()

        /**
         * Delegates to getStateStore(), the same accessor scheduler() uses, so both return
         * whatever that accessor yields.
         */
        fun settingsStore(): StateStore = CrashReporterHolder.getStateStore()

        fun scheduler(): StateStore = CrashReporterHolder.getStateStore()

        fun converter(): Mapper<SettingValue, JobStatus> = CrashReporterHolder.getTaskFactory()

        fun getClock(): TimestampFormat = CrashReporterHolder.getClock()
    }
}
