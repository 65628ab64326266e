/*
 * Trigger for the APP_LIFECYCLE key, satisfied when the TriggerListener's JobStateStore reports
 * the app as either started or resumed; only both flags false makes it fail.
 */
package app.triggers;

import app.scheduler.triggers.Trigger;

public final class AppLifecycleTrigger extends Trigger {
    public final TriggerListener triggerListener;
    public final BatteryState triggerKey;

    public AppLifecycleTrigger(TriggerListener triggerListener) {
        super(triggerListener);
        this.triggerListener = triggerListener;
        this.triggerKey = BatteryState.APP_LIFECYCLE;
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        return triggerListener.triggerSource.started || triggerListener.triggerSource.resumed;
    }
}
