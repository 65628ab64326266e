/*
 * Trigger for the APP_BACKGROUND key, satisfied whenever the shared JobStateStore, reached through
 * the TriggerListener, does not report the app as in the foreground.
 */
package app.triggers;

import app.scheduler.triggers.Trigger;

public final class AppBackgroundTrigger extends Trigger {
    public final TriggerListener triggerListener;
    public final BatteryState triggerKey;

    public AppBackgroundTrigger(TriggerListener triggerListener) {
        super(triggerListener);
        this.triggerListener = triggerListener;
        this.triggerKey = BatteryState.APP_BACKGROUND;
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        return !triggerListener.triggerSource.foreground;
    }
}
