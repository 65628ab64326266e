/*
 * Trigger for the DEVICE_SHUTDOWN key whose condition always holds; the UnusedMonitor is handed
 * only to the Trigger superclass, with no field kept here.
 */
package app.triggers;

import app.monitor.UnusedMonitor;
import app.scheduler.triggers.Trigger;

public final class DeviceShutdownTrigger extends Trigger {
    public final BatteryState triggerKey;

    public DeviceShutdownTrigger(UnusedMonitor monitor) {
        super(monitor);

        this.triggerKey = BatteryState.DEVICE_SHUTDOWN;
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        return true;
    }
}
