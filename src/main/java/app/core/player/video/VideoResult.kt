package app.core.player.video

/**
 * A video task's copy of its player's result, as ResultEvent describes it, from which the task's
 * final event is built.
 */
class VideoResult {
    /**
     * Every field starts at 0, false or null, so one never copied reads as nothing measured.
     */
    var duration = 0L
    var startedAt = 0L
    var bufferingTime = 0L
    var events: String? = null
    var trafficEvents: String? = null
    var bufferingUpdatesEvents: String? = null
    var completed = false
    var playbackTime = 0L
    var bufferingCount = 0
    var stallTime = 0L
    var stallCount = 0
    var platform: String? = null
    var resource: String? = null
    /**
     * Backticks are needed because interface is a keyword in Kotlin.
     */
    var `interface`: String? = null
    var ip: String? = null
    var host: String? = null
    var bytesDownloaded = 0L
    var elapsedTime = 0L
    var mime: String? = null
    var videoHeight: Int? = null
    var videoWidth: Int? = null
    var codec: String? = null
    var bitrate: Int? = null
    var frameRate: Float? = null
    var trafficTotal = 0L
    var trafficHttp = 0L
    var trafficTcp = 0L
    var trafficDns = 0L
    var trafficIp = 0L
    var trafficUdp = 0L
    var bufferingEvents: String? = null
    var totalBytes = 0L
    var isRetry = false
    var requestedQuality: String? = null
}
