package app.task.state

import app.task.types.TaskTypes
import d.c.a.n.m0.b_2
import app.core.k_2
import data.storage.e_2
import data.storage.h_2
import app.monitor.f0

class TaskStateChecker {

    var taskListener: b_2? = null
    var taskTypes = TaskTypes()

    /**
     * Returns true, if a manual test is currently running, otherwise false.
     */
    fun hasRunningManualTask(): Boolean {
        val sdk = k_2.i3
        // Builds the SDK's active tasks repository on first use
        if (k_2.g3 == null) {
            val dataSource = sdk.u()
            if (k_2.e3 == null) {
                k_2.e3 = h_2()
            }
            val taskInfoMapper = k_2.e3
            // Each mapper is created once and shared; a null slot is filled before the repository
            // is built from it.
            if (k_2.f3 == null) {
                k_2.f3 = e_2()
            }
            val jobResultTaskInfoMapper = k_2.f3
            k_2.g3 = f0(dataSource, taskInfoMapper, jobResultTaskInfoMapper, sdk.s(), sdk.l0(), sdk.O())
        }
        val activeTasksRepository = k_2.g3
        val entries = activeTasksRepository.a()
        // An empty list means no task is running, so the result is false.
        if (entries.isNotEmpty()) {
            for (entry in entries) {
                // Only an entry under "currently_running_tasks" whose value is "manual" counts;
                // other running tasks are ignored.
                if (entry.b == "currently_running_tasks" && entry.c == "manual") {
                    return true
                }
            }
        }
        return false
    }
}
