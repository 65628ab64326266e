package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers a receiver for a filter when run.
 */
public final class ReceiverRegistrationTask implements Runnable {

    public final Context context;
    public final BroadcastReceiver receiver;
    public final IntentFilter filter;

    public ReceiverRegistrationTask(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        this.context = context;
        this.receiver = receiver;
        this.filter = filter;
    }

    @Override
    public void run() {
        // Nothing is registered until run is called. With no handler given, broadcasts then arrive
        // on the main thread.
        context.registerReceiver(receiver, filter);
    }
}
