/*
 * Persists job statuses in two tables through DataRepository. jobTable holds jobs written by
 * upsert, and activeTable holds jobs written by insert or replace, which first delete rows of the
 * same name. Every database step locks on the repository object, and that monitor is reentrant, so
 * methods that call each other while holding it do not deadlock. Rows pass through the Converter
 * in both directions and through each table's descriptor to become insertable values. Building a
 * store empties jobTable and moves STARTED active rows back to waiting.
 */
package app.jobs2

import app.convert.Converter
import app.core.sdk.common.db.model.SnapshotRecord
import app.db.DataRepository
import app.db.entity.EntityDescriptor
import app.scheduler.JobState
import app.scheduler.JobStatus
import app.scheduler.triggers.Trigger

class SqliteJobStore(
    val database: DataRepository,
    val mapper: Converter<SnapshotRecord, JobStatus>,
    val jobTable: EntityDescriptor<SnapshotRecord>,
    val activeTable: EntityDescriptor<SnapshotRecord>
) : TaskDao {
    /**
     * Searches activeTable, not jobTable, by loading and deserializing every row; the first match
     * in query order wins.
     */
    override fun findByName(name: String): JobStatus? {
        return getAll().firstOrNull { it.name == name }
    }

    override fun getPending(): List<JobStatus> {
        synchronized(database) {
            return database.query(jobTable, null, null).map { mapper.deserialize(it) }
        }
    }

    /**
     * Whatever state the caller passes, the row written to jobTable is stored as STARTED.
     */
    override fun upsert(job: JobStatus): Long {
        synchronized(database) {
            val started = job.copy(state = JobState.STARTED)
            val row = jobTable.toContentValues(mapper.serialize(started))
            return database.insert(jobTable, row)
        }
    }

    /**
     * Matches on name against jobTable only, so a job present only in activeTable gives false.
     */
    override fun contains(job: JobStatus): Boolean {
        synchronized(database) {
            val list = database.query(jobTable, null, null)
            val found = list.any { it.name == job.name }
            return found
        }
    }

    /**
     * Looks up activeTable by the job's id, not its name; -1 means no row was found.
     */
    override fun getExecuteCount(job: JobStatus): Int {
        synchronized(database) {
            val row = database.findById(activeTable, job.id)
            return row?.currentExecuteCount ?: -1
        }
    }

    /**
     * Deletes the rows in jobTable that share this job's name and returns how many went.
     */
    override fun deleteRunning(job: JobStatus): Int {
        synchronized(database) {
            return database.deleteWhere(jobTable, "name", listOf(job.name))
        }
    }

    /**
     * Like insert, this deletes the job's rows from activeTable before its row is written there.
     */
    override fun replace(job: JobStatus): Long {
        synchronized(database) {
            deleteTask(job)
            val row = activeTable.toContentValues(mapper.serialize(job))
            return database.insert(activeTable, row)
        }
    }

    /**
     * Clears isScheduledInPipeline on the stored row (see copyWithFlag).
     */
    override fun markRunning(job: JobStatus): JobStatus {
        return copyWithFlag(job, false)
    }

    override fun deleteTask(job: JobStatus): Int {
        synchronized(database) {
            return database.deleteWhere(activeTable, "name", listOf(job.name))
        }
    }

    override fun findTask(job: JobStatus): JobStatus? {
        synchronized(database) {
            val items = database.query(activeTable, listOf("name"), listOf(job.name))
            // With no row for the name this yields null; otherwise only the first returned row is
            // deserialized.
            return if (items.isEmpty()) null else mapper.deserialize(items.first())
        }
    }

    override fun insert(job: JobStatus): Long {
        synchronized(database) {
            deleteTask(job)
            val row = activeTable.toContentValues(mapper.serialize(job))
            return database.insert(activeTable, row)
        }
    }

    /**
     * Sets isScheduledInPipeline on the stored row if one exists.
     */
    override fun markFlagged(job: JobStatus): JobStatus {
        return copyWithFlag(job, true)
    }

    override fun getAll(): List<JobStatus> {
        synchronized(database) {
            return database.query(activeTable, null, null).map { mapper.deserialize(it) }
        }
    }

    override fun countMatching(trigger: Trigger): Int {
        synchronized(database) {
            val waiting = getPending()
            // Sums matches over both tables, and a job with the trigger in both its start and
            // interrupt lists counts twice. Example: one pending job with the trigger as a start
            // trigger plus one active job with it as both start and interrupt trigger gives 1 + 2
            // = 3.
            val matchCount = countWithTrigger(waiting, trigger)
            val active = getAll()
            return matchCount + 0 + countWithTrigger(active, trigger)
        }
    }

    /**
     * Clears jobTable, then resets any active row left in STARTED to WAITING_FOR_TRIGGERS. This
     * runs once for each store that is built.
     */
    init {
        // jobTable starts empty each time a store is built, whatever rows it held before.
        database.deleteAll(jobTable)
        // Jobs still marked as started go back to waiting for their triggers.
        val prev = database.query(activeTable, listOf("state"), listOf(JobState.STARTED.name))
        prev.size
        val iterator = prev.iterator()
        while (iterator.hasNext()) {
            val old = iterator.next()
            // Each row is rewritten whole under its own id, with only the state string changed.
            val updated = old.copy(state = JobState.WAITING_FOR_TRIGGERS.name)
            val row = activeTable.toContentValues(updated)
            database.updateById(activeTable, row, updated.id)
        }
    }

    fun countWithTrigger(
        waiting: List<JobStatus>,
        trigger: Trigger
    ): Int {
        var count = 0
        synchronized(database) {
            val iterator = waiting.iterator()
            while (iterator.hasNext()) {
                val job = iterator.next()
                // Matching uses Trigger equality, so it depends on how that class defines equals.
                val matched = job.startTriggers.any { it == trigger }
                if (matched) {
                    count++
                }
                val condMatch = job.interruptTriggers.any { it == trigger }
                if (condMatch) {
                    count++
                }
            }
            return count
        }
    }

    fun copyWithFlag(job: JobStatus, flag: Boolean): JobStatus {
        return synchronized(database) {
            val existing = findTask(job)
            if (existing != null) {
                // The copy comes from the passed job, not the stored row, so any other fields the
                // caller changed are written too.
                val updated = job.copy(isScheduledInPipeline = flag)
                val record = mapper.serialize(updated)
                val row = activeTable.toContentValues(record)
                database.updateById(activeTable, row, record.id)
                updated
            } else {
                // When activeTable has no row for the name, nothing is written and the job comes
                // back unchanged.
                job
            }
        }
    }
}
