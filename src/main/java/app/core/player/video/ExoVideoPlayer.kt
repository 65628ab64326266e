package app.core.player.video

import android.content.Context
import android.os.HandlerThread
import android.os.Looper
import app.jobs2.Named
import app.sdk.storage.ConnectionMonitor

/**
 * A video player whose ExoPlayer reports on a thread of its own, shared by these players.
 */
class ExoVideoPlayer(context: Context, source: Named, connectionMonitor: ConnectionMonitor, qualityLevel: Int) :
    VideoPlayer(context, source, connectionMonitor, qualityLevel) {

    /**
     * Every such player shares this looper, so their callbacks run one at a time.
     */
    override fun looper(): Looper = thread.looper

    /**
     * The lazy thread starts on first use and is never quit.
     */
    companion object {
        /** One thread for every such player. */
        private val thread by lazy { HandlerThread("ExoPlayer").apply { start() } }
    }
}
