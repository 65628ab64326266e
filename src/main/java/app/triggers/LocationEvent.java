/*
 * Maps the improved-location and expired-location events to their BatteryState keys, which
 * LocationTrigger adopts.
 */
package app.triggers;

public enum LocationEvent {
    LOCATION_HAS_IMPROVED(BatteryState.LOCATION_HAS_IMPROVED),
    LOCATION_EXPIRED(BatteryState.LOCATION_EXPIRED);

    public final BatteryState triggerType;

    LocationEvent(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
