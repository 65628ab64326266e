package sdk.traffic;

import android.os.Process;

/**
 * Tells the monitor's listener each second the bytes the app received since the start, until
 * interrupted.
 */
public class TrafficMonitorRunnable implements Runnable {
    private final TrafficMonitor monitor;

    public TrafficMonitorRunnable(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        int uid = Process.myUid();
        // The baseline is taken here: 5,000,000 at start and 5,400,000 a second later reports
        // 400,000.
        long start = monitor.source.getUidRxBytes(uid);
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(1000);
                // The first report comes a second after start, and the uid total counts all of the
                // app's traffic, not only the video.
                monitor.listener.onTraffic(monitor.source.getUidRxBytes(uid) - start);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
