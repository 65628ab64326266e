/*
 * Registers with the app context for ACTION_SHUTDOWN; for each broadcast passed on, it records an
 * is_device_shutting_down preference and posts a DEVICE_SHUTDOWN routine event.
 */
package monitor.receivers;

import android.content.Intent;

import com.opensignal.datacollection.routines.RoutineService;

import app.sdk.util.AppContext;
import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.Monitor;
import sdk.collection.core.tasks.AppTaskContext;

public class ShutdownReceiver extends BaseReceiver implements Monitor {

    public static ShutdownReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getName() {
        return "ShutdownReceiver";
    }

    @Override
    public void handleIntent(Intent intent) {
        // The preference is written only when an app context exists, but the event is posted in
        // both cases.
        if (AppContext.getAppContext() != null) {
            // apply() queues the write asynchronously, so this returns without waiting for the
            // disk.
            AppTaskContext.InstanceHolder.instance.getPreferences().edit().putBoolean(
                    "is_device_shutting_down", true).apply();
        }

        RoutineService.postEvent(RoutineEvent.Type.DEVICE_SHUTDOWN);
    }

    @Override
    public void registerReceiver() {
        AppContext.registerReceiverForActions(this,
                new String[] {Intent.ACTION_SHUTDOWN});
    }

    @Override
    public void unregisterReceiver() {
        // Paired with registerReceiver through BaseReceiver's started flag, so it runs only after
        // a start.
        AppContext.getAppContext().unregisterReceiver(this);
    }

    public static final class InstanceHolder {
        public static final ShutdownReceiver instance = new ShutdownReceiver();
    }

}
