/*
 * Stand-in for ExoPlayer 2's Player interface (not served by any registry here): its playback
 * states and the listener SimpleExoPlayer reports them to.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told of the player's state changes and of its failure. */
    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }
}
