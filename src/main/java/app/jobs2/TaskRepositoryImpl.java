/*
 * Stores CallbackHandle objects as TaskRecord rows in a DataRepository to implement
 * TaskRepository. The Converter maps handles to records and back, and the EntityDescriptor
 * supplies ContentValues and the table description. Each of the four interface methods locks on
 * the shared DataRepository instance, so these calls run one at a time against each other and
 * against any other code that locks that same object. Lookups by id and method name go through
 * findTasks.
 */
package app.jobs2;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.convert.Converter;
import app.core.sdk.common.db.model.TaskRecord;
import app.db.DataRepository;
import app.db.entity.EntityDescriptor;
import app.task.CallbackHandle;
import kotlin.collections.CollectionsKt;

public final class TaskRepositoryImpl implements TaskRepository {

    public final EntityDescriptor<TaskRecord> valuesMapper;
    public final Converter<TaskRecord, CallbackHandle> taskCache;
    public final DataRepository database;

    public TaskRepositoryImpl(
            final DataRepository database,
            final Converter<TaskRecord, CallbackHandle> taskCache,
            final EntityDescriptor<TaskRecord> valuesMapper) {

        this.database = database;
        this.taskCache = taskCache;
        this.valuesMapper = valuesMapper;
    }

    @Override
    public long insert(final CallbackHandle item) {
        synchronized (this.database) {
            final TaskRecord dataItem = taskCache.serialize(item);
            // A handle the converter cannot map yields -1, and no row is inserted.
            if (dataItem == null) {
                return -1L;
            }
            final ContentValues contentValues = valuesMapper.toContentValues(dataItem);
            return this.database.insert(valuesMapper, contentValues);
        }
    }

    @Override
    public boolean exists(long callbackRef, String methodName) {
        synchronized (this.database) {
            List<TaskRecord> items = findTasks(callbackRef, methodName);
            items.size();
            return !items.isEmpty();
        }
    }

    @Override
    public void deleteTasks(long callbackRef, String methodName) {
        synchronized (this.database) {
            List<TaskRecord> records = findTasks(callbackRef, methodName);
            records.size();

            // The id of every matched row goes into a single deleteByIds call, so several rows
            // sharing one id and method name are all passed together.
            List<Long> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(records, 10));
            Iterator<TaskRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                keys.add(iterator.next().id);
            }
            this.database.deleteByIds(valuesMapper, keys);
        }
    }

    @Override
    public List<CallbackHandle> getAll() {
        synchronized (this.database) {
            final Iterable<TaskRecord> itemRecords =
                    this.database.query(valuesMapper, null, null);
            List<CallbackHandle> items = new ArrayList<>();

            // Rows the converter cannot restore come back as null and are skipped, so the returned
            // list can be shorter than the stored rows.
            for (TaskRecord dataItem : itemRecords) {
                CallbackHandle item = taskCache.deserialize(dataItem);
                if (item != null) {
                    items.add(item);
                }
            }
            return items;
        }
    }

    /**
     * Filters on task_id, given as the decimal string of the id, and on task_name together. This
     * helper takes no lock itself; within this class it is only called from methods that already
     * hold the database lock.
     */
    public final List<TaskRecord> findTasks(long callbackRef, String methodName) {
        return this.database.query(this.valuesMapper,
                CollectionsKt.listOf(new String[]{"task_id", "task_name"}),
                // bind values
                CollectionsKt.listOf(new String[]{String.valueOf(callbackRef), methodName}));
    }

}
