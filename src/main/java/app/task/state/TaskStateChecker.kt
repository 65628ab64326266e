/*
 * Answers whether a manual test is running by reading the entries of an ActiveTasksRepository kept
 * in CrashReporterHolder.settings. The first call that finds settings unset builds that repository
 * and its two mappers. Later calls reuse the stored instances.
 */
package app.task.state

import app.task.types.TaskTypes
import video.test.state.TestState
import app.core.CrashReporterHolder
import data.storage.TaskRecordEntryMapper
import data.storage.SnapshotEntryMapper
import app.monitor.ActiveTasksRepository

class TaskStateChecker {

    var taskListener: TestState? = null
    var taskTypes = TaskTypes()

    /**
     * Returns true, if a manual test is currently running, otherwise false.
     */
    fun hasRunningManualTask(): Boolean {
        // Builds the SDK's active tasks repository on first use
        if (CrashReporterHolder.settings == null) {
            val dataSource = CrashReporterHolder.getDataRepository()
            if (CrashReporterHolder.onEventListener == null) {
                // Existing mappers in CrashReporterHolder are reused; a new mapper is created and
                // stored only when its field is unset.
                CrashReporterHolder.onEventListener = SnapshotEntryMapper()
            }
            val taskInfoMapper = CrashReporterHolder.onEventListener
            if (CrashReporterHolder.onBeaconListener == null) {
                CrashReporterHolder.onBeaconListener = TaskRecordEntryMapper()
            }
            val jobResultTaskInfoMapper = CrashReporterHolder.onBeaconListener
            CrashReporterHolder.settings = ActiveTasksRepository(dataSource, taskInfoMapper!!, jobResultTaskInfoMapper!!, CrashReporterHolder.getRunningTasksTable(), CrashReporterHolder.getTasksTable(), CrashReporterHolder.getJobResultsTable())
        }
        val activeTasksRepository = CrashReporterHolder.settings
        val entries = activeTasksRepository!!.getEntries()
        if (entries.isNotEmpty()) {
            for (entry in entries) {
                // Only an entry from the currently_running_tasks table with the name manual
                // counts. An entry named manual in another table still leaves the result false,
                // and so does an empty list.
                if (entry.table == "currently_running_tasks" && entry.name == "manual") {
                    return true
                }
            }
        }
        return false
    }
}
