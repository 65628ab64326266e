package app.core.player.video

import app.sdk.resources.ContentFetcher
import app.sdk.storage.ConnectionMonitor

/**
 * Finds the media address of a video on a platform from the page the platform serves for it.
 */
abstract class ResourceLoader(@JvmField val monitor: ConnectionMonitor, @JvmField val fetcher: ContentFetcher) {

    /** The media address that the page's body gives; not valid when the body has none. */
    abstract fun parse(body: String?): VideoResource
}
