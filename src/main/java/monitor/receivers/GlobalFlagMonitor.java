/*
 * Owns the process-wide enabled flag that the other flag monitors write; the private constructor
 * leaves InstanceHolder.instance as the only instance.
 */
package monitor.receivers;

import sdk.collection.core.monitor.Monitor;

public class GlobalFlagMonitor implements Monitor {
    /**
     * Static, so writes through InstanceHolder.instance reach this one field.
     */
    public static boolean enabled;

    private GlobalFlagMonitor() {
    }

    @Override
    public void startMonitoring() {
        enabled = true;
    }

    @Override
    public void stopMonitoring() {
        enabled = false;
    }

    public static final class InstanceHolder {
        public static final GlobalFlagMonitor instance = new GlobalFlagMonitor();
    }
}
