/*
 * Turns the end of a phone call into a CALL_ENDED routine event. Registration is delegated to
 * PhoneStateReceiver's start and stop, so this class never registers itself for broadcasts. When
 * BaseReceiver passes an intent on, handleIntent copies the telecom disconnect cause and message
 * into the shared CallDisconnectInfo before posting the event, so consumers can read why the call
 * ended.
 */
package monitor.receivers;

import android.content.Intent;
import android.os.Build;

import com.opensignal.datacollection.routines.RoutineService;
import com.opensignal.datacollection.schedules.monitors.PhoneStateReceiver;

import app.sdk.util.AppContext;
import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.ManagedReceiver;
import sdk.collection.core.monitor.Monitor;
import sdk.collection.core.telephony.cells.CallDisconnectInfo;
import app.core.Platform;

public class PhoneCallEndedReceiver extends BaseReceiver implements Monitor, ManagedReceiver {

    public static PhoneCallEndedReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getName() {
        return "PhoneCallEndedReceiver";
    }

    @Override
    public void handleIntent(Intent intent) {
        AppContext.describeIntent(intent);
        Platform.get();
        // Both stay null on older systems or for a null intent; they are still written below,
        // replacing any details left from an earlier call.
        String cause = null;
        String message;
        // Disconnect details are only delivered from API 21 on
        if (Build.VERSION.SDK_INT >= 21 && intent != null) {
            cause = intent.getStringExtra("android.telecom.extra.CALL_DISCONNECT_CAUSE");
            message = intent.getStringExtra("android.telecom.extra.CALL_DISCONNECT_MESSAGE");
        } else {
            message = null;
        }
        // Filled before posting, so anything reacting to CALL_ENDED sees this call's details; an
        // absent extra also yields null.
        CallDisconnectInfo info = CallDisconnectInfo.getInstance();
        info.cause = cause;
        info.message = message;
        RoutineService.postEvent(RoutineEvent.Type.CALL_ENDED);
    }

    @Override
    public void registerReceiver() {
        // Runs only on BaseReceiver's false-to-true transition of started, so repeated starts
        // forward a single start.
        PhoneStateReceiver.getInstance().startMonitoring();
    }

    @Override
    public void unregisterReceiver() {
        PhoneStateReceiver.getInstance().stopMonitoring();
    }

    public static final class InstanceHolder {
        public static final PhoneCallEndedReceiver instance = new PhoneCallEndedReceiver();
    }

}
