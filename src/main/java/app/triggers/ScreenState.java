/*
 * Maps screen on and off to their BatteryState keys, adopted by ScreenTrigger as its trigger key.
 */
package app.triggers;

public enum ScreenState {
    SCREEN_ON(BatteryState.SCREEN_ON),
    SCREEN_OFF(BatteryState.SCREEN_OFF);

    public final BatteryState triggerType;

    ScreenState(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
