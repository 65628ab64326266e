/*
 * Pairs the two battery conditions with their BatteryState trigger keys, which BatteryLevelTrigger
 * adopts as its own key.
 */
package app.triggers;

public enum BatteryState2 {
    OK(BatteryState.BATTERY_OK),
    LOW(BatteryState.BATTERY_LOW);

    public final BatteryState triggerType;

    BatteryState2(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
