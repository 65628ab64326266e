package app.monitor

import app.convert.Mapper
import app.core.sdk.common.db.model.SnapshotRecord
import app.core.sdk.common.db.model.TaskRecord
import app.db.DataRepository
import app.db.entity.EntityDescriptor
import app.jobs2.Provider
import app.network.sdk.core.model.ConfigEntry

/**
 * Lists what the SDK has stored: running jobs, all jobs and task results, each entry named with
 * the table it was read from.
 */
class ActiveTasksRepository(
    val repository: DataRepository,
    val taskInfoMapper: Mapper<in SnapshotRecord, ConfigEntry>,
    val jobResultTaskInfoMapper: Mapper<in TaskRecord, ConfigEntry>,
    val runningTasks: EntityDescriptor<SnapshotRecord>,
    val allTasks: EntityDescriptor<SnapshotRecord>,
    val jobResults: EntityDescriptor<TaskRecord>
) : Provider {

    /**
     * Entries keep this order: running jobs, then all jobs, then task results.
     */
    override fun getEntries(): List<ConfigEntry> =
        entries(runningTasks, taskInfoMapper) + entries(allTasks, taskInfoMapper) +
            entries(jobResults, jobResultTaskInfoMapper)

    /**
     * Both query filters are null, so every row is read; each entry's table is overwritten with
     * the descriptor's entity name, whatever the mapper set.
     */
    private fun <T> entries(table: EntityDescriptor<T>, mapper: Mapper<in T, ConfigEntry>): List<ConfigEntry> =
        repository.query(table, null, null).map { mapper.encode(it).copy(table = table.entityName) }
}
