/*
 * Maps the Wi-Fi on and off conditions to BatteryState keys for WifiTrigger.
 */
package app.triggers;

public enum WifiTriggerType {
    ON(BatteryState.WIFI_ON),
    OFF(BatteryState.WIFI_OFF);

    public final BatteryState triggerType;

    WifiTriggerType(BatteryState triggerType) {
        this.triggerType = triggerType;
    }

    public final BatteryState getTriggerType() {
        return triggerType;
    }
}
