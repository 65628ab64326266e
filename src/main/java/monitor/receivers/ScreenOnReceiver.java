/*
 * Registers itself with the app context for ACTION_SCREEN_ON and, for each broadcast passed on,
 * marks the shared ScreenStateInfo as on and posts a SCREEN_ON event.
 */
package monitor.receivers;

import android.content.Intent;

import com.opensignal.datacollection.routines.RoutineService;

import app.sdk.util.AppContext;
import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.Monitor;
import sdk.collection.core.telephony.cells.ScreenStateInfo;

public class ScreenOnReceiver extends BaseReceiver implements Monitor {

    /**
     * Copied from InstanceHolder.instance while this class initializes, so it is the same object
     * getInstance returns.
     */
    public static ScreenOnReceiver instance = InstanceHolder.instance;

    public static ScreenOnReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getName() {
        return "ScreenOnReceiver";
    }

    @Override
    public void handleIntent(Intent intent) {
        // Set before posting, so anything reacting to SCREEN_ON reads screenOn as true.
        ScreenStateInfo.getInstance().screenOn = true;
        RoutineService.postEvent(RoutineEvent.Type.SCREEN_ON);
    }

    @Override
    public void registerReceiver() {
        AppContext.registerReceiverForActions(this, new String[] {Intent.ACTION_SCREEN_ON});
    }

    @Override
    public void unregisterReceiver() {
        AppContext.getAppContext().unregisterReceiver(this);
    }

    public static final class InstanceHolder {
        public static final ScreenOnReceiver instance = new ScreenOnReceiver();
    }
}
