/*
 * Maps Wi-Fi connected and disconnected to their BatteryState keys; TriggerFactory pairs each with
 * WifiStateTrigger.
 */
package app.triggers;

public enum WifiState {
    CONNECTED(BatteryState.WIFI_CONNECTED),
    DISCONNECTED(BatteryState.WIFI_DISCONNECTED);

    public final BatteryState triggerType;

    WifiState(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
