/*
 * Bridges a JobStateStore to the trigger controller. While a ControllerListener is set, it stays
 * registered with the store and forwards each foreground or background change as a
 * notifyListener() call.
 */
package app.triggers;

import app.monitor.JobStateStore;
import app.scheduler.triggers.ListenerHost;

public final class TriggerListener extends TriggerBase implements JobStateStore.StateListener {
    public ListenerHost.ControllerListener listener2;
    public final JobStateStore triggerSource;

    public TriggerListener(JobStateStore triggerSource) {
        this.triggerSource = triggerSource;
    }

    @Override
    public void setListener(ListenerHost.ControllerListener listener) {
        // The listener is kept in listener2, which getListener() is overridden to read, so the
        // inherited field is not set here; passing null also unregisters this object from the
        // store.
        this.listener2 = listener;
        if (listener == null) {
            this.triggerSource.removeStateListener(this);
        } else {
            this.triggerSource.addStateListener(this);
        }
    }

    @Override
    public void onBackground() {
        this.notifyListener();
    }

    @Override
    public void onForeground() {
        this.notifyListener();
    }

    @Override
    public ListenerHost.ControllerListener getListener() {
        return this.listener2;
    }
}
