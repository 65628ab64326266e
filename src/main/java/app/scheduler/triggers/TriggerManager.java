/*
 * Attaches and detaches triggers, holding the store's monitor for each call so that store
 * membership, event logging through clock and listener wiring change together. activate optionally
 * adds missing triggers to the store, logs them, and gives any trigger without a listener the one
 * from ListenerHost. deactivate removes a trigger, logs it and clears its listener. Java monitors
 * are reentrant, so the bulk methods can call activate and deactivate while already holding the
 * lock.
 */
package app.scheduler.triggers;

import app.events.EventLogger;
import app.jobs2.TaskDao;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class TriggerManager {
    public final TriggerStore triggerStore;
    public final ListenerHost triggerListener;
    public final EventLogger clock;
    public final TaskDao jobStore;

    public TriggerManager(TriggerStore triggerStore, ListenerHost triggerListener, EventLogger eventLogger, TaskDao jobStore) {
        this.triggerStore = triggerStore;
        this.triggerListener = triggerListener;
        this.clock = eventLogger;
        this.jobStore = jobStore;
    }

    public final void refreshAll() {
        synchronized(triggerStore) {
            // Activates a snapshot copy; with needsSync false, nothing is added to the store.
            List triggers = new ArrayList<>();
            triggers.addAll(triggerStore.getAll());
            activate(triggers, false);
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void activateAll() {
        synchronized(triggerStore) {
            activate(triggerStore.getAll(), false);
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void deactivateAll() {
        synchronized(triggerStore) {
            // Passing true forces removal of every stored trigger, whatever its job count.
            deactivate(triggerStore.getAll(), true);
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void deactivate(List<? extends Trigger> triggers, boolean shouldRemove) {
        synchronized(triggerStore) {
            for (Trigger param : triggers) {
                // When shouldRemove is false, a trigger is removed only if exactly one job matches
                // it; for example, a count of 2 or 0 keeps it.
                if (!(jobStore.countMatching(param) == 1) && !shouldRemove) {
                    continue;
                }
                param.getClass().getSimpleName();
                triggerStore.remove(param);
                clock.onDeactivated(param);
                param.tag.setListener(null);
            }

            Unit unit = Unit.INSTANCE;
        }
    }

    public final void activate(List<? extends Trigger> triggers, boolean needsSync) {
        synchronized(triggerStore) {
            for (Trigger param : triggers) {
                if (needsSync && !triggerStore.contains(param)) {
                    triggerStore.add(param);
                }
                clock.onActivated(param);
                // An existing listener is kept; only a missing one is filled in.
                if (param.tag.getListener() == null) {
                    param.tag.setListener(this.triggerListener.getListener());
                }
            }
            Unit unit = Unit.INSTANCE;
        }
    }
}
