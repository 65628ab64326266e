/*
 * Stores start and stop in static flags and copies them onto the shared GlobalFlagMonitor enabled
 * flag; unlike ActiveFlagMonitor there is no guard, so every call writes again.
 */
package monitor.receivers;

import sdk.collection.core.monitor.Monitor;

public class DataFlagMonitor implements Monitor {

    public static boolean started = false;

    public static boolean active = false;

    @Override
    public void startMonitoring() {
        started = true;
        GlobalFlagMonitor.InstanceHolder.instance.enabled = true;
    }

    @Override
    public void stopMonitoring() {
        started = false;
        active = false;
        GlobalFlagMonitor.InstanceHolder.instance.enabled = false;
    }

    public static final class InstanceHolder {
        public static final DataFlagMonitor instance = new DataFlagMonitor();
    }
}
