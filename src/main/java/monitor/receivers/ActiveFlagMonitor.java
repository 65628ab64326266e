/*
 * Switches the shared GlobalFlagMonitor enabled flag on at start and off at stop, but only when
 * its own started flag actually changes.
 */
package monitor.receivers;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.collection.core.monitor.Monitor;

public class ActiveFlagMonitor implements Monitor {

    /**
     * Static, so all instances share one guard; compareAndSet lets only the first of repeated
     * starts, or of repeated stops, write the global flag.
     */
    public static AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void startMonitoring() {
        if (started.compareAndSet(false, true)) {
            GlobalFlagMonitor.InstanceHolder.instance.enabled = true;
        }
    }

    @Override
    public void stopMonitoring() {
        if (started.compareAndSet(true, false)) {
            GlobalFlagMonitor.InstanceHolder.instance.enabled = false;
        }
    }
}
