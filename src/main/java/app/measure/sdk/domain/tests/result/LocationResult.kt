package app.measure.sdk.domain.tests.result

import app.convert.LocationResultJsonConverter
import app.network.sdk.core.model.SignalStatus
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The result of a LOCATION task: the common result fields and the fix it kept, if any.
 */
data class LocationResult(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val location: SignalStatus?
) : CallbackHandle() {

    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = timestamp

    /**
     * The creation time reported is the id field, not the timestamp.
     */
    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = taskName

    override fun populate(json: JSONObject) {
        // Writes the converter's form key by key, so TaskRecordConverter can read the row back
        // through the same converter.
        val form = LocationResultJsonConverter().serialize(this)
        for (key in form.keys()) {
            json.put(key, form.get(key))
        }
    }
}
