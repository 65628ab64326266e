/*
 * Trigger keyed BATTERY_LOW or BATTERY_OK according to its BatteryState2. Each check reads the
 * current battery broadcast through the ContextTracker's context, turns level and scale into a
 * percentage, and compares that with a fixed 15 percent line.
 */
package app.triggers;

import android.content.Intent;
import android.content.IntentFilter;

import app.monitor.ContextTracker;
import app.scheduler.triggers.Trigger;

public final class BatteryLevelTrigger extends Trigger {
    public final BatteryState2 state;
    public final ContextTracker contextTracker;
    public final BatteryState triggerKey;

    public BatteryLevelTrigger(BatteryState2 state, ContextTracker contextTracker) {
        super(contextTracker);
        this.state = state;
        this.contextTracker = contextTracker;
        this.triggerKey = state.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        ContextTracker tracker = this.contextTracker;
        BatteryState2 batteryState = this.state;
        float percentage;
        Intent batteryIntent;
        if (tracker == null) {
            throw null;
        } else {
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            // Registering a null receiver for ACTION_BATTERY_CHANGED just returns the last sticky
            // broadcast, or null if there is none, without subscribing to updates.
            batteryIntent = tracker.context.registerReceiver(null, filter);

            // level relative to scale, as a percentage for the threshold below
            percentage = ((float) (batteryIntent != null ? batteryIntent.getIntExtra("level", 1) : 1))
                    * 100 / (float) (batteryIntent != null ? batteryIntent.getIntExtra("scale", 1) : 1);
        }
        // 15 percent counts as low: level 15 of scale 100 gives 15.0, so OK is false and LOW is
        // true. With no broadcast, both extras default to 1, giving 100.0, which satisfies only
        // OK.
        if (batteryState == BatteryState2.OK) {
            if (percentage > 15)
                return true;
            else
                return false;
        } else {
            if (percentage <= 15)
                return true;
            else
                return false;
        }
    }
}
