package app.network.sdk.core.model

/**
 * The config's 'video' section: player buffers, test length and the videos to choose from.
 */
data class VideoConfig(
    @JvmField val bufferForPlaybackAfterRebufferMs: Int,
    @JvmField val bufferForPlaybackMs: Int,
    @JvmField val maxBufferMs: Int,
    @JvmField val minBufferMs: Int,
    @JvmField val testLength: Long,
    @JvmField val useExoplayerThreading: Boolean,
    @JvmField val youtubeParserVersion: Int,
    @JvmField val tests: List<VideoConfigItem>
)
