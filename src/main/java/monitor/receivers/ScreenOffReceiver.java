/*
 * Registers itself with the app context for ACTION_SCREEN_OFF and, for each broadcast BaseReceiver
 * passes on, marks the shared ScreenStateInfo as off and posts a SCREEN_OFF routine event.
 */
package monitor.receivers;

import android.content.Intent;

import com.opensignal.datacollection.routines.RoutineService;

import app.sdk.util.AppContext;
import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.Monitor;
import sdk.collection.core.telephony.cells.ScreenStateInfo;

public class ScreenOffReceiver extends BaseReceiver implements Monitor {

    public static ScreenOffReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getName() {
        return "ScreenOffReceiver";
    }

    @Override
    public void handleIntent(Intent intent) {
        // Set before posting, so anything reacting to SCREEN_OFF reads screenOn as false.
        ScreenStateInfo.getInstance().screenOn = false;
        RoutineService.postEvent(RoutineEvent.Type.SCREEN_OFF);
    }

    @Override
    public void registerReceiver() {
        AppContext.registerReceiverForActions(this, new String[] {Intent.ACTION_SCREEN_OFF});
    }

    @Override
    public void unregisterReceiver() {
        // BaseReceiver calls this only when started flips from true to false, so it is paired with
        // an earlier registerReceiver call.
        AppContext.getAppContext().unregisterReceiver(this);
    }

    public static final class InstanceHolder {
        public static final ScreenOffReceiver instance = new ScreenOffReceiver();
    }
}
