/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (not served by any registry here). It renders
 * nothing: it loads the media from its URL over HTTP on a thread of its own and reports, on the
 * looper it is given, BUFFERING when the transfer starts, READY once the first bytes arrived,
 * ENDED when the transfer is over, or the transfer's failure. Its position is the time since
 * READY; the bytes loaded are counted.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean released;
    private volatile boolean playWhenReady;
    private volatile long bytesLoaded;
    private volatile boolean ready;
    private volatile long readyAt;
    private volatile long endedAt;
    private Thread loader;

    public SimpleExoPlayer(Looper looper) {
        handler = new Handler(looper);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(Uri uri) {
        loader = new Thread(() -> load(uri), "ExoPlayer:Loader");
        loader.start();
    }

    private void load(Uri uri) {
        report(STATE_BUFFERING);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while (!released && (read = in.read(buffer)) != -1) {
                    bytesLoaded += read;
                    if (!ready) {
                        readyAt = now();
                        ready = true;
                        report(STATE_READY);
                    }
                }
            }
            if (!released) {
                endedAt = now();
                report(STATE_ENDED);
            }
        } catch (IOException e) {
            handler.post(() -> {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(e);
                }
            });
        }
    }

    private void report(int state) {
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    /** Milliseconds played: the time since READY, up to ENDED. */
    public long getCurrentPosition() {
        if (!ready) {
            return 0;
        }
        // ExoPlayer's position stands still while playWhenReady is false; here it runs from READY
        // regardless.
        return (endedAt != 0 ? endedAt : now()) - readyAt;
    }

    /** Bytes of the media loaded so far (what an ExoPlayer TransferListener would count). */
    public long getBytesLoaded() {
        return bytesLoaded;
    }

    public void stop() {
        // ExoPlayer's stop reports STATE_IDLE; this one reports nothing and only ends the loading.
        released = true;
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
