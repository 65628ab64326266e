/*
 * Forwards start and stop to WifiChangeReceiver.getInstance() and keeps no state;
 * WifiConnectedReceiver and WifiScanMonitor call the same receiver.
 */
package monitor.receivers;

import com.opensignal.datacollection.schedules.monitors.WifiChangeReceiver;

import sdk.collection.core.monitor.ManagedReceiver;
import sdk.collection.core.monitor.Monitor;

public class WifiChangeMonitor implements Monitor, ManagedReceiver {

    @Override
    public void startMonitoring() {
        WifiChangeReceiver.getInstance().startMonitoring();    }

    @Override
    public void stopMonitoring() {
        WifiChangeReceiver.getInstance().stopMonitoring();

    }

    public static final class InstanceHolder {
        public static final WifiChangeMonitor instance = new WifiChangeMonitor();
    }

}
