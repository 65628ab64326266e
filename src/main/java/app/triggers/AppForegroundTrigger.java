/*
 * Trigger for the APP_FOREGROUND key, satisfied exactly when the TriggerListener's JobStateStore
 * has its foreground flag set; it is the mirror image of the background trigger.
 */
package app.triggers;

import app.scheduler.triggers.Trigger;

public final class AppForegroundTrigger extends Trigger {
    public final TriggerListener triggerListener;
    public final BatteryState triggerKey;

    public AppForegroundTrigger(TriggerListener triggerListener) {
        super(triggerListener);
        this.triggerListener = triggerListener;
        this.triggerKey = BatteryState.APP_FOREGROUND;
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        return triggerListener.triggerSource.foreground;
    }
}
