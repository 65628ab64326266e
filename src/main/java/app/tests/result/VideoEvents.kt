package app.tests.result

import app.convert.VideoResultJsonConverter
import app.task.CallbackHandle
import org.json.JSONObject

/**
 * The results of a video task.
 */
object VideoEvents {

    /**
     * Where a running video test has got to: progress, the milliseconds played, of the testLength
     * that the test allows.
     */
    data class ProgressEvent(
        @JvmField val id: Long,
        @JvmField val taskId: Long,
        @JvmField val taskName: String,
        @JvmField val jobType: String,
        @JvmField val endpoint: String?,
        @JvmField val timestamp: Long,
        @JvmField val progress: Long,
        @JvmField val testLength: Long
    ) : CallbackHandle() {

        /**
         * The task id is reported as the test id, and the row id as the creation time.
         */
        override fun getTestId(): Long = taskId

        override fun getServerName(): String? = endpoint

        override fun getEventTime(): Long = timestamp

        override fun getCreationTime(): Long = id

        override fun getType(): String = jobType

        override fun getName(): String = taskName

        override fun populate(json: JSONObject) {
            // Only the two figures are written; the common fields are not. Each put overwrites a
            // value already under that key. For 3000 ms played of a 10000 ms test, the keys are
            // PROGRESS 3000 and TEST_LENGTH 10000.
            json.put("PROGRESS", progress).put("TEST_LENGTH", testLength)
        }
    }

    /**
     * A finished video test: its times and counters, the resource played and how, the server, the
     * stream's format and the playback's figures, and the bytes of the media loaded.
     */
    data class FullEvent(
        @JvmField val id: Long,
        @JvmField val taskId: Long,
        @JvmField val taskName: String,
        @JvmField val jobType: String,
        @JvmField val endpoint: String?,
        @JvmField val timestamp: Long,
        @JvmField val initialisationTime: Long,
        @JvmField val timeToFirstFrame: Long,
        @JvmField val bufferingTime: Long,
        @JvmField val bufferingCounter: Int,
        @JvmField val seekingTime: Long,
        @JvmField val seekingCounter: Int,
        @JvmField val events: String?,
        @JvmField val traffic: String?,
        @JvmField val platformTested: String?,
        @JvmField val interfaceUsed: String?,
        @JvmField val resourceUsed: String?,
        @JvmField val resourceDuration: Long,
        @JvmField val networkChanged: Boolean,
        @JvmField val requestedQuality: String?,
        @JvmField val qualityChanged: Boolean,
        @JvmField val host: String?,
        @JvmField val ip: String?,
        @JvmField val testDuration: Long,
        @JvmField val bitrate: Int?,
        @JvmField val mime: String?,
        @JvmField val videoHeight: Int?,
        @JvmField val videoWidth: Int?,
        @JvmField val codec: String?,
        @JvmField val profile: Int?,
        @JvmField val level: Int?,
        @JvmField val initialBufferTime: Long?,
        @JvmField val stallingRatio: Double?,
        @JvmField val videoPlayDuration: Long?,
        @JvmField val videoResolution: String?,
        @JvmField val videoCode: String?,
        @JvmField val videoCodeProfile: String?,
        @JvmField val bufferingUpdates: String?,
        @JvmField val timeoutReason: String?,
        @JvmField val requestedVideoLength: Long?,
        @JvmField val bytes: Long = 0
    ) : CallbackHandle() {

        // The task id is reported as the test id, and the row id as the creation time.
        override fun getTestId(): Long = taskId

        override fun getServerName(): String? = endpoint

        override fun getEventTime(): Long = timestamp

        override fun getCreationTime(): Long = id

        override fun getType(): String = jobType

        override fun getName(): String = taskName

        /**
         * Its VideoResultJsonConverter form: the common fields, its report keys and BYTES.
         */
        override fun populate(json: JSONObject) {
            // bytes defaults to 0, so an event built without it reports zero bytes loaded rather
            // than leaving the value out.
            val form = VideoResultJsonConverter().serialize(this)
            for (key in form.keys()) {
                // Each key of the converter's form replaces any value json already holds under
                // that key.
                json.put(key, form.get(key))
            }
        }
    }
}
