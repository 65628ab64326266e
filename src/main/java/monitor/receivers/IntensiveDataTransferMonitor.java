/*
 * Stateless forwarder: every start or stop call reaches the receiver unguarded, so repeated calls
 * are handled, or not, by that receiver.
 */
package monitor.receivers;

import com.opensignal.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import sdk.collection.core.monitor.Monitor;

/**
 * Delegates start and stop to the shared transfer receiver instance returned by
 * IntensiveDataTransferReceiver.getInstance().
 */
public class IntensiveDataTransferMonitor implements Monitor {

    /**
     * The constructor is public, so callers may create instances besides InstanceHolder.instance;
     * each still forwards through IntensiveDataTransferReceiver.getInstance().
     */
    public IntensiveDataTransferMonitor() {
    }

    @Override
    public void startMonitoring() {
        IntensiveDataTransferReceiver.getInstance().startMonitoring();
    }

    @Override
    public void stopMonitoring() {
        IntensiveDataTransferReceiver.getInstance().stopMonitoring();
    }

    public static final class InstanceHolder {
        public static final IntensiveDataTransferMonitor instance = new IntensiveDataTransferMonitor();
    }
}
