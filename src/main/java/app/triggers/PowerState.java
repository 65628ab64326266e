/*
 * Maps power connected and disconnected to their BatteryState keys for PowerTrigger to adopt.
 */
package app.triggers;

public enum PowerState {
    CONNECTED(BatteryState.POWER_CONNECTED),
    DISCONNECTED(BatteryState.POWER_DISCONNECTED);

    public final BatteryState triggerType;

    PowerState(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
