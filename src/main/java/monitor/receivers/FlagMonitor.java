/*
 * Keeps one static started flag that start and stop set directly, with no other effect;
 * getInstance returns the holder-created singleton.
 */
package monitor.receivers;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.collection.core.monitor.Monitor;

public class FlagMonitor implements Monitor {

    public static AtomicBoolean started = new AtomicBoolean(false);

    public static FlagMonitor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void startMonitoring() {
        started.set(true);
    }

    @Override
    public void stopMonitoring() {
        started.set(false);
    }

    public static final class InstanceHolder {
        public static final FlagMonitor instance = new FlagMonitor();
    }
}
