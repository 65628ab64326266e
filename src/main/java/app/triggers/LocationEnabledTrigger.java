/*
 * Trigger keyed by one of four LocationState values, judged against the enabled flag from the
 * ProviderStateListener's settings provider.
 */
package app.triggers;

import app.monitor.ProviderStateListener;
import app.scheduler.triggers.Trigger;

import kotlin.NoWhenBranchMatchedException;

public final class LocationEnabledTrigger extends Trigger {
    public final LocationState state;
    public final ProviderStateListener providerListener;
    public final BatteryState triggerKey;

    public LocationEnabledTrigger(LocationState state, ProviderStateListener providerListener) {
        super(providerListener);
        this.state = state;
        this.providerListener = providerListener;
        this.triggerKey = state.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        // Both OPTIONAL states always pass, so only the MANDATORY ones read the settings, which
        // are fetched afresh on each check.
        switch (state) {
            case LOCATION_ENABLED_MANDATORY: {
                Boolean configValue = providerListener.settingsProvider.getLocationSettings().enabled;

                // A null enabled flag is treated as location off, so this case yields false while
                // DISABLED_MANDATORY below yields true.
                return configValue != null ? configValue : false;
            }
            case LOCATION_ENABLED_OPTIONAL: {
                return true;
            }
            case LOCATION_DISABLED_MANDATORY: {
                Boolean configValue = providerListener.settingsProvider.getLocationSettings().enabled;

                return configValue != null ? !configValue : true;
            }
            case LOCATION_DISABLED_OPTIONAL: {
                return true;
            }
        }

        // Not reached while the switch covers all four constants; it exists because the method
        // must return or throw on every path.
        throw new NoWhenBranchMatchedException();
    }
}
