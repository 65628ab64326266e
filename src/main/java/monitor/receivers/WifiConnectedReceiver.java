/*
 * Posts a WIFI_CONNECTED routine event for each intent BaseReceiver passes on; registration is
 * delegated to WifiChangeReceiver's start and stop instead of registering this receiver.
 */
package monitor.receivers;

import android.content.Intent;

import com.opensignal.datacollection.routines.RoutineService;
import com.opensignal.datacollection.schedules.monitors.WifiChangeReceiver;

import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.ManagedReceiver;
import sdk.collection.core.monitor.Monitor;

public class WifiConnectedReceiver extends BaseReceiver implements Monitor, ManagedReceiver {

    public static WifiConnectedReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getName() {
        return "WifiConnectedReceiver";
    }

    @Override
    public void handleIntent(Intent intent) {
        RoutineService.postEvent(RoutineEvent.Type.WIFI_CONNECTED);
    }

    @Override
    public void registerReceiver() {
        // Runs only on BaseReceiver's false-to-true transition, so repeated starts forward once,
        // though other monitors also start WifiChangeReceiver.
        WifiChangeReceiver.getInstance().startMonitoring();
    }

    @Override
    public void unregisterReceiver() {
        WifiChangeReceiver.getInstance().stopMonitoring();
    }

    public static final class InstanceHolder {
        public static final WifiConnectedReceiver instance = new WifiConnectedReceiver();

    }
}
