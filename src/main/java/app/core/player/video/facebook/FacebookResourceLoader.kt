package app.core.player.video.facebook

import app.core.player.video.ResourceLoader
import app.core.player.video.VideoResource
import app.sdk.resources.ContentFetcher
import app.sdk.storage.ConnectionMonitor

/**
 * Finds a Facebook video's media address in its page: the HD source when the page has one,
 * otherwise the SD source.
 */
class FacebookResourceLoader(monitor: ConnectionMonitor, fetcher: ContentFetcher, @JvmField val name: String?) :
    ResourceLoader(monitor, fetcher) {

    override fun parse(body: String?): VideoResource {
        if (body == null) return VideoResource(null)
        // hd_src is tried first; sd_src only when no quoted hd_src value is found.
        val url = listOf("hd_src", "sd_src").firstNotNullOfOrNull { key ->
            Regex("\"$key\":\"([^\"]+)\"").find(body)?.groupValues?.get(1)
        }
        // The page escapes slashes, so a\/b\/c.mp4 becomes a/b/c.mp4.
        return VideoResource(url?.replace("\\/", "/"))
    }
}
