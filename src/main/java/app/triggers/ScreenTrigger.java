/*
 * Trigger that asks the ScreenMonitor whether the screen is on: SCREEN_ON is satisfied when it is,
 * and SCREEN_OFF when it is not.
 */
package app.triggers;

import app.monitor.ScreenMonitor;
import app.scheduler.triggers.Trigger;

public final class ScreenTrigger extends Trigger {
    public final ScreenState state;
    public final ScreenMonitor screenMonitor;
    public final BatteryState triggerKey;

    public ScreenTrigger(ScreenState state, ScreenMonitor screenMonitor) {
        super(screenMonitor);
        this.state = state;
        this.screenMonitor = screenMonitor;
        this.triggerKey = state.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        // Exactly one of the two modes holds for any single reading, since both test the same
        // boolean with opposite sense.
        return state == ScreenState.SCREEN_ON
                ? screenMonitor.isScreenOn()
                : !screenMonitor.isScreenOn();
    }
}
