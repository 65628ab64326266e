/*
 * Trigger satisfied when the LocationStateListener's provider reports the NetworkState named by
 * its CellularState.
 */
package app.triggers;

import app.monitor.LocationStateListener;
import app.scheduler.triggers.Trigger;
import app.network.sdk.core.model.NetworkState;

public final class CellularTrigger extends Trigger {
    public final CellularState state;
    public final LocationStateListener stateListener;
    public final BatteryState triggerKey;

    public CellularTrigger(CellularState state, LocationStateListener stateListener) {
        super(stateListener);
        this.state = state;
        this.stateListener = stateListener;
        this.triggerKey = state.getTriggerType();
    }

    @Override
    public BatteryState getTriggerKey() {
        return triggerKey;
    }

    @Override
    public boolean isSatisfied() {
        // Each mode checks for one exact NetworkState, so a state that is neither CONNECTED nor
        // DISCONNECTED would satisfy neither mode. The provider is queried on every call.
        return state == CellularState.CONNECTED
                ? stateListener.locationProvider.getState() == NetworkState.CONNECTED
                : stateListener.locationProvider.getState() == NetworkState.DISCONNECTED;
    }
}
