/*
 * Holds one optional ControllerListener and reports itself to it through notifyListener().
 * Subclasses may keep the listener elsewhere by overriding getListener() and setListener().
 */
package app.triggers;

import app.scheduler.triggers.ListenerHost;

public abstract class TriggerBase {
    public ListenerHost.ControllerListener listener;

    public void setListener(ListenerHost.ControllerListener listener) {
        this.listener = listener;
    }

    public final void notifyListener() {
        ListenerHost.ControllerListener listener = this.getListener();
        if (listener != null) {
            listener.onConditionChanged(this);
        }
    }

    public ListenerHost.ControllerListener getListener() {
        return this.listener;
    }
}
