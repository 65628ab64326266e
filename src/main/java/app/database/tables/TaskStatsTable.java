/*
 * Maps TaskStats usage records to and from rows of the task_stats table, one row per record.
 * getTableName gives the CREATE statement, toContentValues turns a record into a column map for a
 * write, and fromCursor reads the cursor's current row back into a record. The column names are
 * spelled out in each of the three methods, so adding a column means changing all three and the
 * TaskStats constructor call.
 */
package app.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.entity.EntityDescriptor;
import app.core.sdk.common.db.model.TaskStats;

public final class TaskStatsTable extends EntityDescriptor<TaskStats> {

    /**
     * Set once in the constructor, then returned as the entity name and placed into the CREATE
     * statement.
     */
    public final String tableName;

    public TaskStatsTable() {
        tableName = "task_stats";
    }

    @Override
    public String getEntityName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        // The id is AUTOINCREMENT, so SQLite does not reuse the id of a deleted row for new
        // inserts. Counts and network fields are INTEGER and may be null. The date and every data
        // usage figure are TEXT and NOT NULL, so SQLite rejects a write where any of them is null.
        return "create table if not exists " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "task_name TEXT NOT NULL, " +
                "network_type INTEGER, " +
                "network_connection_type INTEGER, " +
                "consumption_date TEXT NOT NULL, " +
                "foreground_execution_count INTEGER, " +
                "background_execution_count INTEGER, " +
                "foreground_data_usage TEXT NOT NULL, " +
                "background_data_usage TEXT NOT NULL, " +
                "foreground_download_data_usage TEXT NOT NULL, " +
                "background_download_data_usage TEXT NOT NULL, " +
                "foreground_upload_data_usage TEXT NOT NULL, " +
                "background_upload_data_usage TEXT NOT NULL" +
                ");";
    }

    @Override
    public ContentValues toContentValues(TaskStats value) {
        // Every record field is put; an id of 0 is left out, so SQLite picks one rather than
        // replacing the row with id 0.
        TaskStats e = (TaskStats) value;
        ContentValues contentValues = new ContentValues();
        if (e.id != 0) contentValues.put("id", e.id);
        contentValues.put("task_name", e.taskName);
        // Network type and connection type are written as the stored ints, with no mapping in
        // between.
        contentValues.put("network_type", e.networkType);
        contentValues.put("network_connection_type", e.networkConnectionType);
        contentValues.put("consumption_date", e.consumptionDate);
        contentValues.put("foreground_execution_count", e.foregroundExecutionCount);
        contentValues.put("background_execution_count", e.backgroundExecutionCount);
        contentValues.put("foreground_data_usage", e.foregroundDataUsage);
        contentValues.put("background_data_usage", e.backgroundDataUsage);
        contentValues.put("foreground_download_data_usage", e.foregroundDownloadDataUsage);
        contentValues.put("background_download_data_usage", e.backgroundDownloadDataUsage);
        contentValues.put("foreground_upload_data_usage", e.foregroundUploadDataUsage);
        contentValues.put("background_upload_data_usage", e.backgroundUploadDataUsage);
        return contentValues;
    }

    @Override
    public TaskStats fromCursor(Cursor cursor) {
        // Each column is fetched by name, so the order of these reads does not matter. Only the
        // constructor call below must follow the TaskStats parameter order.
        long id = getLong("id", cursor);
        String taskName = getString("task_name", cursor);
        int networkType = getInt("network_type", cursor);
        int networkConnectionType = getInt("network_connection_type", cursor);
        String consumptionDate = getString("consumption_date", cursor);
        int foregroundExecutionCount = getInt("foreground_execution_count", cursor);
        int backgroundExecutionCount = getInt("background_execution_count", cursor);
        String foregroundDataUsage = getString("foreground_data_usage", cursor);
        String backgroundDataUsage = getString("background_data_usage", cursor);
        String foregroundDownloadDataUsage = getString("foreground_download_data_usage", cursor);
        String backgroundDownloadDataUsage = getString("background_download_data_usage", cursor);
        String foregroundUploadDataUsage = getString("foreground_upload_data_usage", cursor);
        String backgroundUploadDataUsage = getString("background_upload_data_usage", cursor);
        // Every TEXT column that comes back null is replaced with "", so the returned record has
        // no null strings. The int and long columns are passed through as read.
        return new TaskStats(
                id,
                taskName != null ? taskName : "",
                networkType,
                networkConnectionType,
                consumptionDate != null ? consumptionDate : "",
                foregroundExecutionCount,
                backgroundExecutionCount,
                foregroundDataUsage != null ? foregroundDataUsage : "",
                backgroundDataUsage != null ? backgroundDataUsage : "",
                foregroundDownloadDataUsage != null ? foregroundDownloadDataUsage : "",
                backgroundDownloadDataUsage != null ? backgroundDownloadDataUsage : "",
                foregroundUploadDataUsage != null ? foregroundUploadDataUsage : "",
                backgroundUploadDataUsage != null ? backgroundUploadDataUsage : ""
        );
    }
}
