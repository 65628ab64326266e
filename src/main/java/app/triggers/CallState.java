/*
 * Maps being on or off a call to its BatteryState key; TriggerFactory builds one CallTrigger per
 * constant.
 */
package app.triggers;

public enum CallState {
    ON_CALL(BatteryState.ON_CALL),
    NOT_ON_CALL(BatteryState.NOT_ON_CALL);

    public final BatteryState triggerType;

    CallState(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
