/*
 * Another stateless forwarder to WifiChangeReceiver.getInstance(); it has no started flag, so
 * every start or stop call reaches that receiver unguarded.
 */
package monitor.receivers;

import com.opensignal.datacollection.schedules.monitors.WifiChangeReceiver;

import sdk.collection.core.monitor.Monitor;

public class WifiScanMonitor implements Monitor {

    public WifiScanMonitor() {
    }

    @Override
    public void startMonitoring() {
        WifiChangeReceiver.getInstance().startMonitoring();
    }

    @Override
    public void stopMonitoring() {
        WifiChangeReceiver.getInstance().stopMonitoring();
    }

    public static final class InstanceHolder {
        public static final WifiScanMonitor instance = new WifiScanMonitor();
    }
}
