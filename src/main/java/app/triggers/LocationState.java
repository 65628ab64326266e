/*
 * Lists the four enabled/disabled, mandatory/optional location conditions and their matching
 * BatteryState keys; LocationEnabledTrigger switches on these, and TriggerFactory creates one
 * trigger per key.
 */
package app.triggers;

public enum LocationState {
    LOCATION_ENABLED_MANDATORY(BatteryState.LOCATION_ENABLED_MANDATORY),
    LOCATION_ENABLED_OPTIONAL(BatteryState.LOCATION_ENABLED_OPTIONAL),
    LOCATION_DISABLED_MANDATORY(BatteryState.LOCATION_DISABLED_MANDATORY),
    LOCATION_DISABLED_OPTIONAL(BatteryState.LOCATION_DISABLED_OPTIONAL);

    public final BatteryState triggerType;

    LocationState(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
