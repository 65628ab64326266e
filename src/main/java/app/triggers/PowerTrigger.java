/*
 * Trigger satisfied by plugged-in state: CONNECTED requires BatteryPluggedChecker.isPluggedIn() to
 * be true, and DISCONNECTED requires it to be false.
 */
package app.triggers;

import app.monitor.BatteryPluggedChecker;
import app.scheduler.triggers.Trigger;

public final class PowerTrigger extends Trigger {
    public final PowerState state;
    public final BatteryPluggedChecker pluggedChecker;
    public final BatteryState triggerKey;

    public PowerTrigger(PowerState state, BatteryPluggedChecker pluggedChecker) {
        super(pluggedChecker);
        this.state = state;
        this.pluggedChecker = pluggedChecker;
        this.triggerKey = state.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        // The checker is asked on every evaluation; nothing is cached from when the trigger was
        // built.
        return state == PowerState.CONNECTED
                ? pluggedChecker.isPluggedIn()
                : !pluggedChecker.isPluggedIn();
    }
}
