package app.core.player.video

/**
 * Told what a video player goes through: its events, buffering, progress and its end, with a
 * result (onResult) or without one (onFinished).
 */
interface PlayerEventListener {
    fun onCustomEvent(event: CustomEvent)
    fun onReady()
    fun onPlaybackStarted()
    fun onStatus(status: String)
    fun onBufferingStarted()
    fun onBufferingEnded()
    fun onSeekStarted()
    fun onSeekEnded()
    /**
     * As VideoPlayer calls these, one playback ends with either onFinished or onResult, never
     * both.
     */
    fun onFinished()
    fun onResult(result: ResultEvent)

    /** The position reached, in milliseconds of playback. */
    fun onProgress(progress: Long)
}
