package app.jobs2

import app.convert.Converter
import app.convert.CoreResultJsonConverter
import app.convert.DeviceInfoSnapshotJsonConverter
import app.convert.DownloadResultJsonConverter
import app.convert.LatencyResultJsonConverter
import app.convert.UdpResultJsonConverter
import app.convert.UploadResultJsonConverter
import app.convert.LocationResultJsonConverter
import app.convert.PublicIpJsonConverter
import app.convert.VideoResultJsonConverter
import app.core.sdk.common.db.model.TaskRecord
import app.task.CallbackHandle
import app.tests.TaskType
import app.tests.result.CoreResult
import app.tests.result.PublicIpResult
import org.json.JSONObject

/**
 * Turns a task's result into a job_results row, its values being the JSON that populate writes,
 * and a row back into a result that gives the same fields and writes the same JSON. The server
 * name and creation time have no column: a result read back has no server name, and its creation
 * time is its event time. A result without a name or type has no row. A CORE, PUBLIC_IP,
 * LOCATION, LATENCY, DOWNLOAD_SPEED, UPLOAD_SPEED, UDP or VIDEO result, whose populate writes
 * its converter's form, is read back through that converter with all its fields.
 */
class TaskRecordConverter : Converter<TaskRecord, CallbackHandle> {

    override fun serialize(value: CallbackHandle): TaskRecord? {
        // A result without a name or type gives null, so no row is written for it.
        val name = value.name ?: return null
        val type = value.type ?: return null
        val json = JSONObject()
        // Only what populate puts into this object is kept as the data column; a field it leaves
        // out cannot be read back.
        value.populate(json)
        return TaskRecord(0, value.testId, name, type, value.eventTime, json.toString())
    }

    /**
     * Matched on the TaskType constant's name, so renaming a constant leaves rows stored under the
     * old name to come back as StoredResult.
     */
    override fun deserialize(value: TaskRecord): CallbackHandle = when (value.jobType) {
        // The CORE and PUBLIC_IP results are cast, so their data must be in the form those
        // results' populate writes.
        TaskType.CORE.name -> CoreResultJsonConverter(DeviceInfoSnapshotJsonConverter()).deserialize(JSONObject(value.data)) as CoreResult
        TaskType.PUBLIC_IP.name -> PublicIpJsonConverter().deserialize(JSONObject(value.data)) as PublicIpResult
        TaskType.LOCATION.name -> LocationResultJsonConverter().deserialize(JSONObject(value.data))
        TaskType.LATENCY.name -> LatencyResultJsonConverter().deserialize(JSONObject(value.data))
        TaskType.DOWNLOAD_SPEED.name -> DownloadResultJsonConverter().deserialize(JSONObject(value.data))
        TaskType.UPLOAD_SPEED.name -> UploadResultJsonConverter().deserialize(JSONObject(value.data))
        TaskType.UDP.name -> UdpResultJsonConverter().deserialize(JSONObject(value.data))
        TaskType.VIDEO.name -> VideoResultJsonConverter().deserialize(JSONObject(value.data))
        else -> StoredResult(value)
    }

    /**
     * A result as it was stored.
     */
    class StoredResult(private val record: TaskRecord) : CallbackHandle() {
        /**
         * Ids and times come from the row's columns, not from the stored JSON.
         */
        override fun getTestId(): Long = record.taskId
        override fun getServerName(): String? = null
        override fun getEventTime(): Long = record.timeInMillis
        /**
         * The creation time is the event time, as the row has no column for it.
         */
        override fun getCreationTime(): Long = record.timeInMillis
        override fun getType(): String = record.jobType
        override fun getName(): String = record.taskName

        /**
         * Copies every stored key into json, overwriting keys it already holds, so the result
         * writes the same JSON it was stored with.
         */
        override fun populate(json: JSONObject) {
            val stored = JSONObject(record.data)
            for (key in stored.keys()) {
                json.put(key, stored.get(key))
            }
        }
    }
}
