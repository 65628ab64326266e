/*
 * Sets up a video player controller for a buffered playback test and passes playback callbacks on
 * to registered listeners. perform sets this task as the controller's callback, copies the source
 * from the start instruction and supplies four buffer durations. These come from the instruction
 * or, failing that, from remote config with defaults. Three listener lists, each locked on itself,
 * receive state changes, transfer events and byte counts, and stats is what retrieveResult hands
 * back.
 */
package app.playback.buffer;

import sdk.data.collection.config.SdkSettings;
import sdk.data.collection.config.SettingsRegistry;
import sdk.data.core.common.api.task.video.VideoEvent;
import sdk.data.core.common.api.task.video.VideoPlayerController;
import sdk.data.core.common.api.task.video.VideoStats;
import sdk.data.core.common.api.task.video.VideoTask;

import video.test.StartTestInstruction;
import video.test.TestInstruction;
import video.test.TestType;
import sdk.data.collection.test.listener.DataListener;
import sdk.data.collection.test.listener.TransferStateListener;
import sdk.data.collection.test.report.ReportStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BufferedPlaybackTask implements ReportStore, VideoTask {
    /**
     * Copy-on-write lists give each dispatch loop a snapshot. Add and remove still lock the list
     * so the contains-then-add check cannot race.
     */
    public final transient List<TransferStateListener> transferListeners = new CopyOnWriteArrayList();
    public final transient List<DataListener> dataListeners = new CopyOnWriteArrayList();
    public final transient List<PlaybackEventListener> eventListeners = new CopyOnWriteArrayList();
    public final VideoPlayerController loadControl;
    public VideoStats stats;

    public BufferedPlaybackTask(VideoPlayerController controller) {
        this.loadControl = controller;
        this.stats = new VideoStats();
    }

    /**
     * Null and already registered listeners are ignored, so a listener hears each event at most
     * once.
     */
    public void addEventListener(PlaybackEventListener playbackEventListener) {
        synchronized (this.eventListeners) {
            if (playbackEventListener != null) {
                if (!this.eventListeners.contains(playbackEventListener)) {
                    this.eventListeners.add(playbackEventListener);
                }
            }
        }
    }

    @Override
    public int getTimeRequired() {
        // Constant 2500, independent of the instruction.
        return 2500;
    }

    @Override
    public TestType getType() {
        return null;
    }

    @Override
    public void perform(TestInstruction testInstruction) {
        VideoPlayerController controller = this.loadControl;
        // Registers this task on the controller and clears its previous state, so a run does not
        // inherit the last one's state.
        controller.callback = this;
        // Any instruction that is not a StartTestInstruction throws ClassCastException here.
        StartTestInstruction startTestInstruction = (StartTestInstruction) testInstruction;
        controller.source = startTestInstruction.source;
        controller.state = null;
        int[] bufferDurations = startTestInstruction.bufferDurations;
        // Fall back to the configured buffer durations when the instruction has no complete set
        if (bufferDurations == null || bufferDurations.length != 4) {
            // Slots are min, max, playback start and playback after rebuffer, in ms. An
            // instruction array of any other length, such as three entries, is dropped whole
            // rather than merged.
            bufferDurations = new int[4];
            SdkSettings settings = SettingsRegistry.getInstance().settings;
            JSONObject minBufferJson = settings.remoteConfig.json;
            int minBufferMs = 15000;
            // A missing or non-int key keeps the default, e.g. no min_buffer_ms gives 15000. A
            // null json also falls back, because the NullPointerException is caught too.
            try {
                minBufferMs = minBufferJson.getInt("min_buffer_ms");
            } catch (Exception e) {
                // keep the default
            }
            bufferDurations[0] = minBufferMs;
            JSONObject maxBufferJson = settings.remoteConfig.json;
            int maxBufferMs = 30000;
            try {
                maxBufferMs = maxBufferJson.getInt("max_buffer_ms");
            } catch (Exception e) {
                // keep the default
            }
            bufferDurations[1] = maxBufferMs;
            JSONObject playbackJson = settings.remoteConfig.json;
            int bufferForPlaybackMs = 2500;
            try {
                bufferForPlaybackMs = playbackJson.getInt("buffer_for_playback_ms");
            } catch (Exception e) {
                // keep the default
            }
            bufferDurations[2] = bufferForPlaybackMs;
            JSONObject rebufferJson = settings.remoteConfig.json;
            int bufferAfterRebufferMs = 5000;
            try {
                bufferAfterRebufferMs = rebufferJson.getInt("buffer_for_playback_after_rebuffer_ms");
            } catch (Exception e) {
                // keep the default
            }
            bufferDurations[3] = bufferAfterRebufferMs;
        }
        // The array is handed to the controller by reference.
        controller.bufferDurations = bufferDurations;
    }

    public void removeEventListener(PlaybackEventListener playbackEventListener) {
        synchronized (this.eventListeners) {
            this.eventListeners.remove(playbackEventListener);
        }
    }
    public void removeDataListener(DataListener dataListener) {
        synchronized (this.dataListeners) {
            this.dataListeners.remove(dataListener);
        }
    }
    public void removeListener(TransferStateListener transferStateListener) {
        synchronized (this.transferListeners) {
            this.transferListeners.remove(transferStateListener);
        }
    }
    /**
     * Callbacks run while the list lock is held, so a slow listener delays add and remove calls on
     * other threads.
     */
    public final void notifyListeners() {
        synchronized (this.transferListeners) {
            for (TransferStateListener listener : this.transferListeners) {
                listener.onStateChanged();
            }
        }
    }
    /**
     * Calls every playback listener in registration order with the same stats object and event.
     */
    public final void dispatchEvent(VideoStats videoStats, VideoEvent event) {
        synchronized (this.eventListeners) {
            for (PlaybackEventListener listener : this.eventListeners) {
                listener.onTransferEvent(videoStats, event);
            }
        }
    }
    /**
     * Forwards the byte count unchanged to every playback listener.
     */
    public final void dispatchProgress(VideoStats videoStats, long bytes) {
        synchronized (this.eventListeners) {
            for (PlaybackEventListener listener : this.eventListeners) {
                listener.onBytesTransferred(videoStats, bytes);
            }
        }
    }

    @Override
    public sdk.data.core.common.api.task.result.TaskResult retrieveResult() {
        // Returns the live stats object itself.
        return this.stats;
    }

    public void addListener(TransferStateListener transferStateListener) {
        synchronized (this.transferListeners) {
            if (transferStateListener != null) {
                if (!this.transferListeners.contains(transferStateListener)) {
                    this.transferListeners.add(transferStateListener);
                }
            }
        }
    }

    /**
     * One constant, starting at -1, whose value can be changed through setValue. Because enum
     * constants are singletons, any change is seen process-wide.
     */
    public enum TimeReference {
        CURRENT_TIME(-1);
        
        public long value;

        public final void setValue(long value) {
            this.value = value;
        }

        private TimeReference(long value) {
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }
    }
}
