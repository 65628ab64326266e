/*
 * Base for a job condition: subclasses report a key and whether they are satisfied, and hashKey
 * widens the hash of that key's name to long.
 */
package app.scheduler.triggers;

import app.triggers.BatteryState;
import app.triggers.TriggerBase;

public abstract class Trigger {
    public final TriggerBase tag;

    public Trigger(TriggerBase tag) {
        this.tag = tag;
    }

    public final long hashKey() {
        return (long)this.getTriggerKey().name().hashCode();
    }

    public abstract BatteryState getTriggerKey();

    public abstract boolean isSatisfied();
}
