package sdk.network;

import android.os.Handler;
import android.telephony.TelephonyManager;

import sdk.core.video.TelephonyListener;

/**
 * Tells its listener, on the given handler, the mobile network operator of its SIM.
 */
public abstract class TelephonyMonitor {
    public TelephonyListener listener;
    protected final TelephonyManager manager;

    protected TelephonyMonitor(TelephonyManager manager) {
        this.manager = manager;
    }

    public void start(Handler handler) {
        // One reading per start, which does not follow later operator changes.
        handler.post(() -> {
            // listener is read when the post runs, so one set just after start() still hears it.
            TelephonyListener listener = this.listener;
            if (listener != null && manager != null) {
                listener.onOperator(manager.getNetworkOperatorName());
            }
        });
    }
}
