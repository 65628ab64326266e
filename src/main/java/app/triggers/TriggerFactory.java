/*
 * Builds the Trigger for a given BatteryState key, wiring in the one monitor or listener that
 * trigger needs to evaluate its condition. The fifteen collaborators are supplied once and shared
 * by every trigger the factory creates, so related kinds such as POWER_CONNECTED and
 * POWER_DISCONNECTED read the same source. Paired keys map to the same trigger class with opposite
 * state constants. Keys without an explicit case are resolved by searching the ConnectionState
 * values.
 */
package app.triggers;

import app.monitor.BaseLocationListener;
import app.monitor.BatteryPluggedChecker;
import app.monitor.CallMonitor;
import app.monitor.ContextTracker;
import app.monitor.EmptyMonitor;
import app.monitor.LocationStateListener;
import app.monitor.ProviderStateListener;
import app.monitor.ScreenMonitor;
import app.monitor.SettingsProvider;
import app.monitor.StateMonitor;
import app.monitor.UnusedMonitor;
import app.scheduler.triggers.Trigger;
import app.location.LocationSettingsCheck;

import java.util.NoSuchElementException;

public final class TriggerFactory {
    /**
     * Feeds only WifiTrigger, for the WIFI_ON and WIFI_OFF keys.
     */
    public final StateMonitor batteryService;
    /**
     * Passed only to DeviceBootTrigger, which hands it to its superclass.
     */
    public final EmptyMonitor networkService;
    /**
     * Passed only to DeviceShutdownTrigger.
     */
    public final UnusedMonitor locationService;
    /**
     * Shared by the three app-state triggers, which all read the same JobStateStore through it.
     */
    public final TriggerListener triggerListener;
    public final LocationStateListener cellService;
    /**
     * Used only for WIFI_CONNECTED and WIFI_DISCONNECTED, through WifiStateTrigger.
     */
    public final SettingsProvider wifiService;
    public final BatteryPluggedChecker powerService;
    /**
     * Supplies the Context that BatteryLevelTrigger uses to read the battery broadcast, for both
     * battery keys.
     */
    public final ContextTracker connectivityService;
    public final ScreenMonitor screenService;
    public final CallMonitor callService;
    public final ProviderStateListener locationRequest;
    /**
     * LOCATION_EXPIRED uses this listener while LOCATION_HAS_IMPROVED uses
     * locationImprovedListener below; both share locationSettings.
     */
    public final BaseLocationListener locationListener;
    public final BaseLocationListener locationImprovedListener;
    /**
     * Given to each ConnectionTrigger built by the default branch.
     */
    public final BatteryTriggerCheck connectivityTrigger;
    public final LocationSettingsCheck locationSettings;

    public TriggerFactory(StateMonitor batteryService, EmptyMonitor networkService, UnusedMonitor locationService, TriggerListener triggerListener, LocationStateListener cellService, SettingsProvider wifiService, BatteryPluggedChecker powerService, ContextTracker connectivityService, ScreenMonitor screenService, CallMonitor callService, ProviderStateListener locationRequest, BaseLocationListener locationListener, BaseLocationListener locationImprovedListener, BatteryTriggerCheck connectivityTrigger, LocationSettingsCheck locationSettings) {
        this.batteryService = batteryService;
        this.networkService = networkService;
        this.locationService = locationService;
        this.triggerListener = triggerListener;
        this.cellService = cellService;
        this.wifiService = wifiService;
        this.powerService = powerService;
        this.connectivityService = connectivityService;
        this.screenService = screenService;
        this.callService = callService;
        this.locationRequest = locationRequest;
        this.locationListener = locationListener;
        this.locationImprovedListener = locationImprovedListener;
        this.connectivityTrigger = connectivityTrigger;
        this.locationSettings = locationSettings;
    }

    /**
     * Returns null for a null type; otherwise it returns a new trigger instance on every call,
     * never a cached one.
     */
    public final Trigger createTrigger(BatteryState type) {
        if (type == null)
            return null;
        else {
            // Each explicit case fixes the trigger class and its state constant. For example,
            // POWER_DISCONNECTED yields a PowerTrigger in DISCONNECTED mode, which is satisfied
            // when isPluggedIn() returns false.
            switch (type) {
                case APP_LIFECYCLE:
                    return new AppLifecycleTrigger(triggerListener);
                case APP_BACKGROUND:
                    return new AppBackgroundTrigger(triggerListener);
                case APP_FOREGROUND:
                    return new AppForegroundTrigger(triggerListener);
                case POWER_CONNECTED:
                    return new PowerTrigger(PowerState.CONNECTED, powerService);
                case POWER_DISCONNECTED:
                    return new PowerTrigger(PowerState.DISCONNECTED, powerService);
                case DEVICE_BOOT:
                    return new DeviceBootTrigger(networkService);
                case DEVICE_SHUTDOWN:
                    return new DeviceShutdownTrigger(locationService);
                case BATTERY_LOW:
                    return new BatteryLevelTrigger(BatteryState2.LOW, connectivityService);
                case BATTERY_OK:
                    return new BatteryLevelTrigger(BatteryState2.OK, connectivityService);
                case SCREEN_ON:
                    return new ScreenTrigger(ScreenState.SCREEN_ON, screenService);
                case SCREEN_OFF:
                    return new ScreenTrigger(ScreenState.SCREEN_OFF, screenService);
                case ON_CALL:
                    return new CallTrigger(CallState.ON_CALL, callService);
                case NOT_ON_CALL:
                    return new CallTrigger(CallState.NOT_ON_CALL, callService);
                case LOCATION_ENABLED_MANDATORY:
                    // All four location-setting keys go through createLocationTrigger, so they
                    // share locationRequest.
                    return createLocationTrigger(LocationState.LOCATION_ENABLED_MANDATORY);
                case LOCATION_ENABLED_OPTIONAL:
                    return createLocationTrigger(LocationState.LOCATION_ENABLED_OPTIONAL);
                case LOCATION_DISABLED_MANDATORY:
                    return createLocationTrigger(LocationState.LOCATION_DISABLED_MANDATORY);
                case LOCATION_DISABLED_OPTIONAL:
                    return createLocationTrigger(LocationState.LOCATION_DISABLED_OPTIONAL);
                case LOCATION_EXPIRED:
                    return new LocationTrigger(LocationEvent.LOCATION_EXPIRED, locationListener, locationSettings);
                case LOCATION_HAS_IMPROVED:
                    return new LocationTrigger(LocationEvent.LOCATION_HAS_IMPROVED, locationImprovedListener, locationSettings);
                case WIFI_ON:
                    return new WifiTrigger(WifiTriggerType.ON, batteryService);
                case WIFI_OFF:
                    return new WifiTrigger(WifiTriggerType.OFF, batteryService);
                case WIFI_CONNECTED:
                    return new WifiStateTrigger(WifiState.CONNECTED, wifiService);
                case WIFI_DISCONNECTED:
                    return new WifiStateTrigger(WifiState.DISCONNECTED, wifiService);
                case CELLULAR_CONNECTED:
                    return new CellularTrigger(CellularState.CONNECTED, cellService);
                case CELLULAR_DISCONNECTED:
                    return new CellularTrigger(CellularState.DISCONNECTED, cellService);
                default:
                    // the remaining types are the connection types
                    for (ConnectionState state : ConnectionState.values()) {
                        // A linear search over ConnectionState picks the first constant whose
                        // trigger type equals the key; ConnectionTrigger then takes the shared
                        // connectivityTrigger and that constant.
                        boolean matchFound = state.getTriggerType() == type;
                        if (matchFound) {
                            return new ConnectionTrigger(connectivityTrigger, state);
                        }
                    }
                    // Reached when the key has neither an explicit case nor a ConnectionState with
                    // that trigger type, so an unmapped BatteryState throws at runtime instead of
                    // yielding null.
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
        }
    }

    /**
     * Being public, it also lets callers build a location-setting trigger straight from a
     * LocationState without a BatteryState key.
     */
    public final LocationEnabledTrigger createLocationTrigger(LocationState locationState) {
        return new LocationEnabledTrigger(locationState, locationRequest);
    }
}
