package app.core.player.video

/**
 * What a player saw of one playback. Times are in milliseconds: startedAt is the start-up time
 * (from start to the first ready), playbackTime the time played, elapsedTime the whole run;
 * stallTime and stallCount are the time spent seeking and the seeks. bytesDownloaded and
 * totalBytes are both what was loaded of the media.
 */
class ResultEvent(
    @JvmField val duration: Long,
    @JvmField val startedAt: Long,
    @JvmField val bufferingTime: Long,
    @JvmField val bufferingCount: Int,
    @JvmField val playbackTime: Long,
    @JvmField val stallTime: Long,
    @JvmField val stallCount: Int,
    @JvmField val events: String?,
    @JvmField val trafficEvents: String?,
    @JvmField val bufferingUpdates: String?,
    @JvmField val bufferingEvents: String?,
    @JvmField val completed: Boolean,
    @JvmField val platform: String?,
    @JvmField val resource: String?,
    @JvmField val networkInterface: String?,
    @JvmField val ip: String?,
    @JvmField val host: String?,
    @JvmField val bytesDownloaded: Long,
    @JvmField val totalBytes: Long,
    @JvmField val elapsedTime: Long,
    @JvmField val mime: String?,
    @JvmField val videoHeight: Int?,
    @JvmField val videoWidth: Int?,
    @JvmField val codec: String?,
    @JvmField val bitrate: Int?,
    @JvmField val frameRate: Float?,
    @JvmField val traffic: Traffic?,
    @JvmField val isRetry: Boolean,
    @JvmField val requestedQuality: String?
) {

    /**
     * The playback's traffic by protocol, in bytes.
     */
    data class Traffic(
        @JvmField val total: Long,
        @JvmField val http: Long,
        @JvmField val tcp: Long,
        @JvmField val dns: Long,
        @JvmField val ip: Long,
        @JvmField val udp: Long
    )
}
