/*
 * Trigger for WIFI_ON or WIFI_OFF that reads isConnected() from the StateMonitor's provider.
 */
package app.triggers;

import app.monitor.StateMonitor;
import app.scheduler.triggers.Trigger;

public final class WifiTrigger extends Trigger {
    public final WifiTriggerType type;
    public final StateMonitor monitor;
    public final BatteryState triggerKey;

    public WifiTrigger(WifiTriggerType type, StateMonitor monitor) {
        super(monitor);
        this.type = type;
        this.monitor = monitor;
        this.triggerKey = type.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        // ON needs isConnected() true and OFF needs it false, so the two modes never hold at once;
        // the provider is asked anew on each evaluation.
        return type == WifiTriggerType.ON
                ? monitor.provider.isConnected()
                : !monitor.provider.isConnected();
    }
}
