/*
 * Trigger for the DEVICE_BOOT key that always reports itself satisfied; the EmptyMonitor goes only
 * to the Trigger superclass and is not kept.
 */
package app.triggers;

import app.monitor.EmptyMonitor;
import app.scheduler.triggers.Trigger;

public final class DeviceBootTrigger extends Trigger {
    public final BatteryState triggerKey;

    public DeviceBootTrigger(EmptyMonitor monitor) {
        super(monitor);

        this.triggerKey = BatteryState.DEVICE_BOOT;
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
