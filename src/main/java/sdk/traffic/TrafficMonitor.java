package sdk.traffic;

import app.traffic.TrafficStatsSource;
import sdk.core.video.TrafficListener;

/**
 * Follows the bytes the app receives, on its thread, for its listener.
 */
public class TrafficMonitor {
    public final TrafficStatsSource source;
    public final TrafficListener listener;
    /**
     * Set by whoever starts the monitor; VideoPlayer.release interrupts it, which ends
     * TrafficMonitorRunnable.
     */
    public Thread thread;

    public TrafficMonitor(TrafficStatsSource source, TrafficListener listener) {
        this.source = source;
        this.listener = listener;
    }
}
