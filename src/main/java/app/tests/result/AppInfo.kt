package app.tests.result

import app.report.installation.AppInfoMapper
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * A result of the app's own state: its versions, the config it runs under, roaming and the
 * permission states.
 */
data class AppInfo(
    @JvmField val id: Long,
    @JvmField val taskId: Long,
    @JvmField val taskName: String,
    @JvmField val jobType: String,
    @JvmField val endpoint: String?,
    @JvmField val timestamp: Long,
    @JvmField val cohortId: String,
    @JvmField val appVersionCode: String,
    @JvmField val dcVersionCode: String,
    @JvmField val dbVersionCode: Int,
    @JvmField val androidVersion: String?,
    @JvmField val androidSdk: String,
    @JvmField val clientVersionCode: Long,
    @JvmField val reportConfigRevision: Int,
    @JvmField val reportConfigId: Int,
    @JvmField val configHash: String,
    @JvmField val time: Long,
    @JvmField val networkRoaming: Boolean,
    @JvmField val pmReadPhoneState: Int?,
    @JvmField val pmAccessFineLocation: Int?,
    @JvmField val pmAccessCoarseLocation: Int?,
    @JvmField val pmAccessBackgroundLocation: Int?
) : CallbackHandle() {

    /**
     * The test id is the task id, not this result's own id.
     */
    override fun getTestId(): Long = taskId

    override fun getServerName(): String? = endpoint

    override fun getEventTime(): Long = timestamp

    /**
     * The id doubles as the creation time.
     */
    override fun getCreationTime(): Long = id

    override fun getType(): String = jobType

    override fun getName(): String = taskName

    /**
     * Its report keys, as AppInfoMapper gives them.
     */
    override fun populate(json: JSONObject) {
        // putOpt leaves out keys whose value is null. A key already in json is replaced.
        for ((key, value) in AppInfoMapper().encode(this)) json.putOpt(key, value)
    }
}
