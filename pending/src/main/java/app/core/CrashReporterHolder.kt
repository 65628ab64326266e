package app.core

import analytics.collection.AnalyticsCollector
import app.core.crash.ErrorReporter
import app.jobs2.Provider
import crash.reporting.CrashReporterImpl
import domain.data.entity.SnapshotRecord
import domain.data.entity.TaskRecord
import domain.function.Mapper
import app.network.sdk.core.model.ConfigEntry

object CrashReporterHolder : AppComponent() {
    private var crashReporter: ErrorReporter? = null
    var analyticsCollector: AnalyticsCollector? = null
    var onEventListener: Mapper<in SnapshotRecord, ConfigEntry>? = null
    var onBeaconListener: Mapper<in TaskRecord, ConfigEntry>? = null
    var settings: Provider? = null

    /**
     * Synchronized so concurrent first calls build only one CrashReporterImpl; later calls return
     * the cached instance.
     */
    @Synchronized
    override fun getCrashReporter(): ErrorReporter {
        if (crashReporter == null) {
            crashReporter = CrashReporterImpl(getContext(), getConfigProvider(), getDeviceInfo())
        }
        // Non-null here because the branch above assigns it under the same lock.
        return crashReporter!!
    }
}
