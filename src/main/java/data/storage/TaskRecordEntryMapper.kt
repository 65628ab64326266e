package data.storage

import app.convert.Mapper
import app.core.sdk.common.db.model.TaskRecord
import app.network.sdk.core.model.ConfigEntry

/**
 * Names a stored task result by its task name; the table is filled in by whoever read the row.
 */
class TaskRecordEntryMapper : Mapper<TaskRecord, ConfigEntry> {
    /**
     * Empty table name: only the task name identifies the entry.
     */
    override fun encode(value: TaskRecord): ConfigEntry = ConfigEntry("", value.taskName)
}
