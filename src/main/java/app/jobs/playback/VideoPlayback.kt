package app.jobs.playback

import app.core.player.video.ResourceLoader
import app.core.player.video.VideoPlayer

/**
 * One playback of a video test: the player, the platform, the item's resource, the page pattern
 * and loader that turn it into a media address (both null when the resource is played as given),
 * and progressMs, the milliseconds of playback the test allows.
 */
class VideoPlayback(
    @JvmField val player: VideoPlayer,
    @JvmField val platform: String,
    @JvmField val resourceUrl: String,
    @JvmField val urlPattern: String?,
    @JvmField val loader: ResourceLoader?,
    @JvmField val progressMs: Long
)
