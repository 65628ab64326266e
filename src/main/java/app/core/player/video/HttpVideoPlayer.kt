package app.core.player.video

import android.content.Context
import android.os.Looper
import app.jobs2.Named
import app.sdk.storage.ConnectionMonitor
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * A video player whose ExoPlayer reports on the main thread and is handed to its owner.
 */
class HttpVideoPlayer(context: Context, source: Named, connectionMonitor: ConnectionMonitor, qualityLevel: Int) :
    VideoPlayer(context, source, connectionMonitor, qualityLevel) {

    /**
     * Only an owner set before start is handed the player; one set afterwards never gets it.
     */
    var owner: PlayerCallback? = null

    override fun looper(): Looper = Looper.getMainLooper()

    override fun onPlayerCreated(player: SimpleExoPlayer) {
        // Runs inside start, before prepare, so the owner has the player before any media loads.
        owner?.attachPlayer(player)
    }
}
