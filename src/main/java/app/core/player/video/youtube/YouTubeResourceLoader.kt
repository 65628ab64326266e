package app.core.player.video.youtube

import android.net.Uri
import app.core.player.video.ResourceLoader
import app.core.player.video.VideoResource
import app.sdk.resources.ContentFetcher
import app.sdk.storage.ConnectionMonitor
import org.json.JSONException
import org.json.JSONObject

/**
 * Finds a YouTube video's media address in its video info: the info is a query string whose
 * player_response holds the streams with their addresses and heights; the strategy picks one.
 */
class YouTubeResourceLoader(
    monitor: ConnectionMonitor,
    fetcher: ContentFetcher,
    @JvmField val name: String?,
    private val strategy: QualityStrategy
) : ResourceLoader(monitor, fetcher) {

    override fun parse(body: String?): VideoResource {
        // The ? prefix makes Uri read the body as a query, so player_response comes back decoded;
        // no such parameter gives an invalid resource.
        val response = body?.let { Uri.parse("?$it").getQueryParameter("player_response") } ?: return VideoResource(null)
        return try {
            val formats = JSONObject(response).getJSONObject("streamingData").getJSONArray("formats")
            // Streams without a url are dropped first, so the chosen index points into this
            // filtered list.
            val streams = (0 until formats.length()).map { formats.getJSONObject(it) }.filter { it.has("url") }
            if (streams.isEmpty()) {
                VideoResource(null)
            } else {
                // A stream with no height counts as 0.
                VideoResource(streams[strategy.choose(streams.map { it.optInt("height") })].getString("url"))
            }
        } catch (e: JSONException) {
            VideoResource(null)
        }
    }
}
