package monitor.receivers;

import android.content.Intent;

import com.opensignal.datacollection.routines.RoutineService;

import sdk.base.android.util.context.AppContext;
import sdk.collection.core.monitor.EventTrigger;
import sdk.collection.core.monitor.Monitor;
import sdk.collection.core.telephony.cells.ScreenStateInfo;

/**
 * Marks the screen as on, then fires SCREEN_ON, so routines read the updated state.
 */
public class ScreenOnReceiver extends BaseReceiver implements Monitor {

    /**
     * Stays null unless assigned elsewhere, since this class has no holder that creates it.
     */
    public static ScreenOnReceiver instance;

    @Override
    public String getName() {
        return "ScreenOnReceiver";
    }

    @Override
    public void handleIntent(Intent intent) {
        ScreenStateInfo.getInstance().screenOn = true;
        RoutineService.a(EventTrigger.EventType.SCREEN_ON);
    }

    @Override
    public void registerReceiver() {
        AppContext.registerReceiver(this, new String[] {Intent.ACTION_SCREEN_ON});
    }

    @Override
    public void unregisterReceiver() {
        AppContext.context.unregisterReceiver(this);
    }
}
