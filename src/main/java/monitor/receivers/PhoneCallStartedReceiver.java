/*
 * Posts a CALL_STARTED routine event for each intent that BaseReceiver passes on, while
 * registration is delegated to PhoneStateReceiver's start and stop.
 */
package monitor.receivers;

import android.content.Intent;

import com.opensignal.datacollection.routines.RoutineService;
import com.opensignal.datacollection.schedules.monitors.PhoneStateReceiver;

import app.sdk.util.AppContext;
import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.ManagedReceiver;
import sdk.collection.core.monitor.Monitor;

public class PhoneCallStartedReceiver extends BaseReceiver implements Monitor, ManagedReceiver {

    public static PhoneCallStartedReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getName() {
        return "PhoneCallStartedReceive";
    }

    @Override
    public void handleIntent(Intent intent) {
        AppContext.describeIntent(intent);
        RoutineService.postEvent(RoutineEvent.Type.CALL_STARTED);
    }

    @Override
    public void registerReceiver() {
        // PhoneCallEndedReceiver drives the same PhoneStateReceiver; each class has its own
        // started flag, so each forwards its own start and stop.
        PhoneStateReceiver.getInstance().startMonitoring();
    }

    @Override
    public void unregisterReceiver() {
        PhoneStateReceiver.getInstance().stopMonitoring();
    }

    public static final class InstanceHolder {
        public static final PhoneCallStartedReceiver instance = new PhoneCallStartedReceiver();
    }
}
