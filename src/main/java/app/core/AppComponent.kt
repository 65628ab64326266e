package app.core

import android.app.Application
import android.content.Context
import app.core.sdk.common.db.model.SnapshotRecord
import app.core.sdk.common.db.model.TaskRecord
import app.database.tables.JobResultsTable
import app.database.tables.TaskTable
import app.db.DataRepository
import app.db.entity.EntityDescriptor
import app.jobs2.PreferenceToggle
import app.jobs2.TimestampFormat
import app.jobs2.Toggle
import data.storage.DatabaseHelper
import data.storage.SqliteRepository

/**
 * Where the SDK's parts find each other: its context, database, tables and settings. Each part is
 * made once, on first use.
 */
abstract class AppComponent {

    var application: Application? = null

    private val configHolder = ConfigHolder()
    private val clock = TimestampFormat()
    private val runningTasksTable: EntityDescriptor<SnapshotRecord> = TaskTable("currently_running_tasks")
    private val tasksTable: EntityDescriptor<SnapshotRecord> = TaskTable("tasks")
    private val jobResultsTable: EntityDescriptor<TaskRecord> = JobResultsTable()
    private var databaseHelper: DatabaseHelper? = null
    private var dataRepository: DataRepository? = null

    abstract fun getCrashReporter(): ErrorReporter

    fun getContext(): Context = application!!.applicationContext

    fun getConfigProvider(): ConfigHolder = configHolder

    fun getDeviceInfo(): AppInfoProvider = AppInfoProvider(getContext())

    fun getClock(): TimestampFormat = clock

    fun getRunningTasksTable(): EntityDescriptor<SnapshotRecord> = runningTasksTable

    fun getTasksTable(): EntityDescriptor<SnapshotRecord> = tasksTable

    fun getJobResultsTable(): EntityDescriptor<TaskRecord> = jobResultsTable

    @Synchronized
    fun getDatabaseHelper(): DatabaseHelper {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper(getContext(), listOf(runningTasksTable, tasksTable, jobResultsTable))
        }
        return databaseHelper!!
    }

    @Synchronized
    fun getDataRepository(): DataRepository {
        if (dataRepository == null) {
            dataRepository = SqliteRepository(this)
        }
        return dataRepository!!
    }

    /**
     * Whether the SDK is switched on; off until it is enabled.
     */
    fun getSdkEnabled(): Toggle =
        PreferenceToggle(getContext().getSharedPreferences("sdk_state", Context.MODE_PRIVATE), "sdk_enabled")
}
