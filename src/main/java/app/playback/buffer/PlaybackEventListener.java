/*
 * Receives byte counts and transfer events from BufferedPlaybackTask, each passed with a
 * VideoStats object.
 */
package app.playback.buffer;

import sdk.data.core.common.api.task.video.VideoEvent;
import sdk.data.core.common.api.task.video.VideoStats;

public interface PlaybackEventListener {
    void onBytesTransferred(VideoStats videoStats, long bytes);

    void onTransferEvent(VideoStats videoStats, VideoEvent event);
}
