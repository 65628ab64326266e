/*
 * Keeps no state of its own and guards nothing, so each start or stop call is passed straight to
 * IntensiveDataTransferReceiver.getInstance().
 */
package monitor.receivers;

import com.opensignal.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import sdk.collection.core.monitor.Monitor;

/**
 * Same delegation as the transfer monitor; both drive the one receiver returned by
 * IntensiveDataTransferReceiver.getInstance().
 */
public class IntensiveDataMonitor implements Monitor {

    public IntensiveDataMonitor() {
    }

    @Override
    public void startMonitoring() {
        IntensiveDataTransferReceiver.getInstance().startMonitoring();
    }

    @Override
    public void stopMonitoring() {
        IntensiveDataTransferReceiver.getInstance().stopMonitoring();
    }

    /**
     * Holder-class singleton: the instance is created when InstanceHolder is first accessed, under
     * the JVM's class-initialization lock.
     */
    public static final class InstanceHolder {
        public static final IntensiveDataMonitor instance = new IntensiveDataMonitor();
    }
}
