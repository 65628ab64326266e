/*
 * Runs the owner's check on one stored fix and calls the owner's completion callback unless the
 * fix is present and the check returns true.
 */
package app.task.timeout;

import app.jobs2.JobScheduler2;
import app.network.sdk.core.model.SignalStatus;

public final class TaskTimeoutRunnable implements Runnable {

    public final TaskTimeoutChecker owner;
    public final SignalStatus task;

    public TaskTimeoutRunnable(TaskTimeoutChecker owner, SignalStatus task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        SignalStatus task = this.task;
        // A null fix counts as not expired, so the callback is still called.
        boolean expired = (task != null && owner.isExpired(task));

        if (!expired) {
            JobScheduler2.CompletionListener callback = owner.callback;
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
