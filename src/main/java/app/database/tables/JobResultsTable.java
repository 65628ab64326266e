/*
 * Maps TaskRecord values to and from rows of the job_results table, pairing each record field with
 * one column. toContentValues and fromCursor use the same column names as the CREATE statement
 * from getTableName, so renaming a column means changing it in all three places.
 */
package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.core.sdk.common.db.model.TaskRecord;

public final class JobResultsTable extends EntityDescriptor<TaskRecord> {

    public final String tableName;

    public JobResultsTable() {
        tableName = "job_results";
    }

    @Override
    public String getEntityName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        return "create table if not exists " + tableName + " (" +
                "id INTEGER PRIMARY KEY, " +
                "task_id INTEGER NOT NULL, " +
                "task_name TEXT NOT NULL, " +
                "job_type TEXT NOT NULL, " +
                "time_in_millis INTEGER, " +
                "data TEXT NOT NULL" +
                ");";
    }

    @Override
    public ContentValues toContentValues(TaskRecord e) {
        // A null argument throws at the first field read.
        ContentValues contentValues = new ContentValues();
        // An id of 0 is left out, so SQLite assigns a new one, because it treats INTEGER PRIMARY
        // KEY as the row id. Any other id is written and keys that row.
        if (e.id != 0) contentValues.put("id", e.id);
        contentValues.put("task_id", e.taskId);
        contentValues.put("task_name", e.taskName);
        contentValues.put("job_type", e.jobType);
        contentValues.put("time_in_millis", e.timeInMillis);
        contentValues.put("data", e.data);
        return contentValues;
    }

    @Override
    public TaskRecord fromCursor(Cursor cursor) {
        long id = getLong("id", cursor);
        long taskId = getLong("task_id", cursor);
        String taskName = getString("task_name", cursor);
        String jobType = getString("job_type", cursor);
        long timeInMillis = getLong("time_in_millis", cursor);
        String data = getString("data", cursor);
        // Null text columns are read back as "", so the record holds no null strings. The long
        // columns are passed through as getLong returns them.
        return new TaskRecord(
                id,
                taskId,
                taskName != null ? taskName : "",
                jobType != null ? jobType : "",
                timeInMillis,
                data != null ? data : ""
        );
    }
}
