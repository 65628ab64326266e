/*
 * Base for broadcast receivers that also act as monitors: subclasses supply a name, how to
 * register and unregister, and what to do with an intent. startMonitoring and stopMonitoring flip
 * the started flag atomically and call registerReceiver or unregisterReceiver only on a real
 * transition, so a double start registers once. onReceive sets up task tracking from the delivered
 * context, then passes the intent to handleIntent.
 */
package monitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.sdk.util.AppContext;
import sdk.collection.core.monitor.Monitor;
import sdk.collection.core.tasks.AppTaskContext;
import sdk.collection.core.tasks.TaskUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseReceiver extends BroadcastReceiver implements Monitor {

    /**
     * Per instance, unlike the static guards of the flag monitors, so each singleton subclass
     * tracks its own registration.
     */
    public AtomicBoolean started = new AtomicBoolean(false);

    public abstract String getName();

    /**
     * Called when this receiver is being registered
     */
    public abstract void registerReceiver();

    /**
     * Called when this receiver is being unregistered
     */
    public abstract void unregisterReceiver();

    public abstract void handleIntent(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        getName();
        String logMessage = "onReceive() called with: context = [" + context + "], intent = [" + AppContext.describeIntent(intent) + "]";
        TaskUtils.init(context);
        TaskUtils.track(AppContext.getAppContext());
        // With no active tasks the broadcast is dropped, so subclasses post no events then.
        if (AppTaskContext.InstanceHolder.instance.getActiveCount() > 0) {
            handleIntent(intent);
        }
    }

    @Override
    public void startMonitoring() {
        getName();
        Thread.currentThread().getId();
        Looper.myLooper();
        Looper.getMainLooper();
        if (started.compareAndSet(false, true)) {
            registerReceiver();
        } else {
            getName();
        }
    }

    @Override
    public void stopMonitoring() {
        getName();
        Thread.currentThread().getId();
        Looper.myLooper();
        Looper.getMainLooper();
        if (started.compareAndSet(true, false)) {
            unregisterReceiver();
        } else {
            getName();
        }
    }


}
