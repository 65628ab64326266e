/*
 * Maps the cellular connected and disconnected conditions to BatteryState keys, which
 * CellularTrigger uses as its trigger key.
 */
package app.triggers;

public enum CellularState {
    CONNECTED(BatteryState.CELLULAR_CONNECTED),
    DISCONNECTED(BatteryState.CELLULAR_DISCONNECTED);

    public final BatteryState triggerType;

    CellularState(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
