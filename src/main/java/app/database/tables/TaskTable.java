/*
 * Maps SnapshotRecord task definitions to and from rows of a task table whose name the caller
 * supplies, so one instance serves whichever table name it is built with. getTableName builds the
 * CREATE statement, toContentValues writes every field, including the schedule type as its enum
 * name, and fromCursor reads each column back and rebuilds the record. Column names are repeated
 * in all three methods and must stay in step.
 */
package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.core.sdk.common.db.model.SnapshotRecord;
import app.task.retry.ScheduleType;

public final class TaskTable extends EntityDescriptor<SnapshotRecord> {

    /**
     * Comes from the caller and is not checked here. It is placed directly into the CREATE
     * statement and returned as the entity name.
     */
    public final String tableName;

    public TaskTable(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getEntityName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        // Returns the CREATE statement. Flags are INTEGER columns, written from booleans and read
        // back through getBoolean. Only data_endpoint, state and
        // reschedule_on_fail_from_this_task_onwards may be null among the text columns.
        return "create table if not exists " + tableName + " " +
                "(id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "data_endpoint TEXT, " +
                "execute_triggers TEXT NOT NULL, " +
                "interruption_triggers TEXT NOT NULL, " +
                "initial_delay INTEGER, " +
                "repeat_period INTEGER, " +
                "repeat_count INTEGER, " +
                "jobs TEXT NOT NULL, " +
                "starting_execute_time INTEGER, " +
                "last_successful_execute_time INTEGER, " +
                "schedule_time INTEGER, " +
                "current_execute_count INTEGER, " +
                "backoff_enabled INTEGER, " +
                "reschedule_for_triggers INTEGER, " +
                "manual_execution INTEGER, " +
                "consent_required INTEGER, " +
                "state TEXT, " +
                "added_time INTEGER, " +
                "schedule_type TEXT NOT NULL, " +
                "is_scheduled_in_pipeline INTEGER, " +
                "is_network_intensive INTEGER, " +
                "reschedule_on_fail_from_this_task_onwards TEXT, " +
                "spacing_delay_in_millis INTEGER);";
    }

    @Override
    public ContentValues toContentValues(SnapshotRecord e) {
        // A null argument throws at the first field read.
        ContentValues contentValues = new ContentValues();
        // Unlike JobResultsTable and TaskStatsTable, this table always puts the id, even when it
        // is 0, so the record's id becomes the row key on every write.
        contentValues.put("id", e.id);
        contentValues.put("name", e.name);
        contentValues.put("execute_triggers", e.executeTriggers);
        contentValues.put("interruption_triggers", e.interruptionTriggers);
        contentValues.put("initial_delay", e.initialDelay);
        contentValues.put("repeat_period", e.repeatPeriod);
        contentValues.put("repeat_count", e.repeatCount);
        contentValues.put("jobs", e.jobs);
        contentValues.put("starting_execute_time", e.startingExecuteTime);
        contentValues.put("last_successful_execute_time", e.lastSuccessfulExecuteTime);
        contentValues.put("schedule_time", e.scheduleTime);
        contentValues.put("current_execute_count", e.currentExecuteCount);
        contentValues.put("backoff_enabled", e.backoffEnabled);
        contentValues.put("reschedule_for_triggers", e.rescheduleForTriggers);
        contentValues.put("manual_execution", e.manualExecution);
        contentValues.put("consent_required", e.consentRequired);
        contentValues.put("data_endpoint", e.dataEndpoint);
        contentValues.put("state", e.state);
        contentValues.put("added_time", e.addedTime);
        // The enum is stored by its name(). A null scheduleType throws here, and the NOT NULL
        // schedule_type column could not hold it either.
        contentValues.put("schedule_type", e.scheduleType.name());
        contentValues.put("is_scheduled_in_pipeline", e.isScheduledInPipeline);
        contentValues.put("is_network_intensive", e.isNetworkIntensive);
        contentValues.put("reschedule_on_fail_from_this_task_onwards", e.rescheduleOnFailFromThisTaskOnwards);
        contentValues.put("spacing_delay_in_millis", e.spacingDelayInMillis);
        return contentValues;
    }

    @Override
    public SnapshotRecord fromCursor(Cursor cursor) {
        // Columns are read by name, so the order of the reads is free. The constructor call below
        // follows SnapshotRecord's own parameter order, which differs from the column order:
        // dataEndpoint comes third, spacingDelayInMillis comes right after repeatPeriod, and
        // scheduleType comes after jobs.
        long id = getLong("id", cursor);
        String name = getString("name", cursor);
        String executeTriggers = getString("execute_triggers", cursor);
        String interruptionTriggers = getString("interruption_triggers", cursor);
        // The numeric columns are nullable in the schema, and whatever getLong and getInt return
        // for a null cell goes straight into the record.
        long initialDelay = getLong("initial_delay", cursor);
        long repeatPeriod = getLong("repeat_period", cursor);
        int repeatCount = getInt("repeat_count", cursor);
        String jobs = getString("jobs", cursor);
        long startingExecuteTime = getLong("starting_execute_time", cursor);
        long lastSuccessfulExecuteTime = getLong("last_successful_execute_time", cursor);
        long scheduleTime = getLong("schedule_time", cursor);
        int currentExecuteCount = getInt("current_execute_count", cursor);
        boolean backoffEnabled = getBoolean("backoff_enabled", cursor);
        boolean rescheduleForTriggers = getBoolean("reschedule_for_triggers", cursor);
        boolean manualExecution = getBoolean("manual_execution", cursor);
        boolean consentRequired = getBoolean("consent_required", cursor);
        // data_endpoint and reschedule_on_fail_from_this_task_onwards may stay null
        String dataEndpoint = getString("data_endpoint", cursor);
        // The state column is nullable, yet a null state is read back as "" in the constructor
        // call. So state does not round-trip null the way dataEndpoint does.
        String state = getString("state", cursor);
        long addedTime = getLong("added_time", cursor);
        boolean isScheduledInPipeline = getBoolean("is_scheduled_in_pipeline", cursor);
        boolean isNetworkIntensive = getBoolean("is_network_intensive", cursor);
        String rescheduleOnFailFromThisTaskOnwards = getString("reschedule_on_fail_from_this_task_onwards", cursor);
        long spacingDelayInMillis = getLong("spacing_delay_in_millis", cursor);
        String scheduleTypeName = getString("schedule_type", cursor);
        // The name written by toContentValues is handed to getFromValue to recover the
        // ScheduleType.
        ScheduleType scheduleType = ScheduleType.Companion.getFromValue(scheduleTypeName);
        // Name, the two trigger columns and jobs fall back to "" when read as null, so the
        // record's required strings are never null.
        return new SnapshotRecord(
                id,
                name != null ? name : "",
                dataEndpoint,
                executeTriggers != null ? executeTriggers : "",
                interruptionTriggers != null ? interruptionTriggers : "",
                initialDelay,
                repeatPeriod,
                spacingDelayInMillis,
                repeatCount,
                jobs != null ? jobs : "",
                scheduleType,
                addedTime,
                startingExecuteTime,
                lastSuccessfulExecuteTime,
                scheduleTime,
                currentExecuteCount,
                state != null ? state : "",
                backoffEnabled,
                rescheduleForTriggers,
                manualExecution,
                consentRequired,
                isScheduledInPipeline,
                isNetworkIntensive,
                rescheduleOnFailFromThisTaskOnwards
        );
    }
}
