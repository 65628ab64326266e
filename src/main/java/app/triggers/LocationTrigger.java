/*
 * Trigger that judges its listener's current location with LocationSettingsCheck.matches:
 * LOCATION_HAS_IMPROVED holds when the location matches, and LOCATION_EXPIRED holds when it does
 * not.
 */
package app.triggers;

import app.monitor.BaseLocationListener;
import app.scheduler.triggers.Trigger;
import app.location.LocationSettingsCheck;

import kotlin.NoWhenBranchMatchedException;

public final class LocationTrigger extends Trigger {
    public final LocationEvent event;
    public final BaseLocationListener locationListener;
    public final LocationSettingsCheck locationSettings;
    public final BatteryState triggerKey;

    public LocationTrigger(LocationEvent event, BaseLocationListener locationListener, LocationSettingsCheck locationSettings) {
        super(locationListener);
        this.event = event;
        this.locationListener = locationListener;
        this.locationSettings = locationSettings;
        this.triggerKey = event.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        // For one location value the two branches give opposite answers. TriggerFactory gives each
        // event a different BaseLocationListener, so the two triggers may judge different
        // locations.
        switch (event) {
            case LOCATION_HAS_IMPROVED:
                return locationSettings.matches(locationListener.provider.getLocation());
            case LOCATION_EXPIRED:
                return !locationSettings.matches(locationListener.provider.getLocation());
        }
        throw new NoWhenBranchMatchedException();
    }
}
