/*
 * Runs a location step as a task. start2 first tries the provider's last known location. If the
 * checker does not accept it, start2 registers as a state listener, starts the provider and blocks
 * on a lock for a configured timeout. onStateChanged, called by the provider, stores an accepted
 * location and wakes the waiting thread through that same lock, so lastLocation is shared between
 * the two. After the wait, the task reports FINISHED with a LocationResult, or ERROR when no
 * location arrived and fallback is off.
 */
package app.tests;

import app.measure.sdk.domain.tests.result.LocationResult;
import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.LocationConfig;
import app.network.sdk.core.model.NetworkStatus;
import app.network.sdk.core.model.SignalStatus;
import app.task.BaseTask;
import app.task.TaskConfig;
import app.task.TaskListener;
import app.task.TaskStatus;
import app.task.timeout.TaskTimeoutChecker;
import app.jobs2.JobScheduler2;
import app.jobs2.StateStore;
import kotlin.Unit;

/**
 * Waits for a fresh location from the provider, then reports the task as finished with it, or as
 * an error when fallback is not allowed and no location arrived.
 */
public final class LocationTask extends BaseTask implements JobScheduler2.StateListener {
    /**
     * When true, a run that gets no location still finishes, with a null location in its result,
     * instead of reporting an error.
     */
    public final boolean allowFallback;
    /**
     * Decides whether a location is kept. A location is accepted when isExpired returns true for
     * it, both for the cached location and for updates.
     */
    public final TaskTimeoutChecker freshnessChecker;
    public final JobScheduler2 deviceLocationProvider;
    /**
     * Set by start2 from the cached location or by onStateChanged from an update; null means no
     * location has been accepted yet in this run.
     */
    public SignalStatus lastLocation;
    /**
     * Monitor shared by start2's timed wait and onStateChanged's notify.
     */
    public final Object lock;
    public final StateStore settingsProvider;
    public final String taskName;

    @Override
    public String getName() {
        return this.taskName;
    }

    /**
     * Returns the same string as getName.
     */
    @Override
    public String getType() {
        return this.taskName;
    }

    /**
     * The str argument becomes both name and type. The lock is created here so it exists before
     * any listener callback can use it.
     */
    public LocationTask(String str, boolean z, JobScheduler2 jobScheduler2, TaskTimeoutChecker freshnessChecker, StateStore stateStore, TaskConfig taskConfig) {
        super(taskConfig);
        this.allowFallback = z;
        this.taskName = str;
        this.deviceLocationProvider = jobScheduler2;
        this.settingsProvider = stateStore;
        this.freshnessChecker = freshnessChecker;
        this.lock = new Object();
    }

    @Override
    public void start2(long taskId, String serviceResponseID, String server, boolean isPeriodic) {
        long newLocationTimeoutMs;
        super.start2(taskId, serviceResponseID, server, isPeriodic);
        // A location kept from an earlier run does not count for this one.
        this.lastLocation = null;
        // The provider is disposed before its last location is read; start is called again only
        // further down, in the waiting branch.
        this.deviceLocationProvider.dispose();
        SignalStatus latestDeviceLocation = this.deviceLocationProvider.getLastLocation();
        String lastLocationMessage = "[" + serviceResponseID + ':' + taskId + "] lastDeviceLocation: " + latestDeviceLocation;
        // A cached location that the checker accepts is used as is, and the task skips registering
        // and waiting entirely.
        if (this.freshnessChecker.isExpired(latestDeviceLocation)) {
            this.lastLocation = latestDeviceLocation;
            String recentLocationMessage = "[" + serviceResponseID + ':' + taskId + "] Location is recent: " + this.lastLocation;
        }
        else {
            this.deviceLocationProvider.addStateListener(this);
            // The timeout is read from the stored config's location section only when the config,
            // its network status and its location settings are all present. If any level is
            // missing, a built-in default is used.
            CellLocation cellLocation2 = this.settingsProvider.getConfig();
            LocationConfig locationConfig2 = null;
            if (cellLocation2 != null) {
                NetworkStatus networkStatus2 = cellLocation2.config;
                if (networkStatus2 != null) {
                    locationConfig2 = networkStatus2.location;
                }
            }
            // Periodic runs use the foreground timeout, or 2000 ms by default; other runs use the
            // normal timeout, or 10000 ms. For example, a periodic run with no stored config waits
            // at most 2 seconds.
            if (isPeriodic) {
                if (locationConfig2 == null) {
                    newLocationTimeoutMs = 2000;
                }
                else {
                    newLocationTimeoutMs = locationConfig2.newLocationForegroundTimeoutMs;
                }
            }
            else {
                if (locationConfig2 == null) {
                    newLocationTimeoutMs = 10000;
                }
                else {
                    newLocationTimeoutMs = locationConfig2.newLocationTimeoutMs;
                }
            }
            // start and wait happen while holding the lock, so a notify from onStateChanged cannot
            // land between them and be lost.
            synchronized (this.lock) {
                this.deviceLocationProvider.start();
                try {
                    // Returns after the timeout even if no update came, and lastLocation then
                    // stays null.
                    this.lock.wait(newLocationTimeoutMs);
                } catch (InterruptedException e) {
                    // On interrupt the listener is removed, so the provider no longer calls back
                    // into this task. The InterruptedException is then rethrown unchecked, and no
                    // result is reported.
                    this.deviceLocationProvider.removeStateListener(this);
                    throw sneakyThrow(e);
                }
            }
        }
        // There are three outcomes: a kept location finishes the task, no location with fallback
        // off is an error, and no location with fallback on finishes with a null location.
        if (this.lastLocation != null) {
            this.deviceLocationProvider.removeStateListener(this);
            // taskId is stored as the timestamp and serviceResponseID in the base class's taskName
            // field, which result() then reads.
            this.timestamp = taskId;
            super.taskName = serviceResponseID;
            this.state = TaskStatus.FINISHED;
            TaskListener taskListener = this.listener3;
            if (taskListener != null) {
                taskListener.onTaskFinished(this.taskName, result());
            }
        }
        else if (!this.allowFallback) {
            this.timestamp = taskId;
            super.taskName = serviceResponseID;
            this.state = TaskStatus.ERROR;
            this.deviceLocationProvider.removeStateListener(this);
            TaskListener taskListener2 = this.listener3;
            if (taskListener2 != null) {
                // The error is reported through onTaskStartedWith, with a message carrying the
                // response ID and the task id.
                taskListener2.onTaskStartedWith(this.taskName, "[" + serviceResponseID + ':' + taskId + "] Couldn't fetch location");
            }
        }
        else {
            this.deviceLocationProvider.removeStateListener(this);
            this.timestamp = taskId;
            super.taskName = serviceResponseID;
            this.state = TaskStatus.FINISHED;
            TaskListener taskListener3 = this.listener3;
            if (taskListener3 != null) {
                taskListener3.onTaskFinished(this.taskName, result());
            }
        }
    }

    /**
     * Marks the task finished with the location it has, if any, and removes the state listener.
     */
    public void finishNow(long j, String str) {
        // The listener is removed before the state and result are set, so later provider updates
        // no longer reach this task.
        this.deviceLocationProvider.removeStateListener(this);
        this.timestamp = j;
        super.taskName = str;
        this.state = TaskStatus.FINISHED;
        TaskListener taskListener = this.listener3;
        if (taskListener != null) {
            taskListener.onTaskFinished(this.taskName, result());
        }
    }

    /**
     * The task's result: the location kept, or null when it finished without one.
     */
    private LocationResult result() {
        // Uses timestamp for both time fields and the current wall-clock time as the result's own
        // time. It also passes the base class's task name, this task's name and the extra string.
        return new LocationResult(this.timestamp, this.timestamp, super.taskName, this.taskName, this.extra,
                System.currentTimeMillis(), this.lastLocation);
    }

    // JobScheduler2.StateListener 
    @Override
    public void onStateChanged(final SignalStatus location) {
        // Updates the checker does not accept are ignored, so the waiting thread keeps waiting
        // until one is accepted or the timeout ends.
        if (this.freshnessChecker.isExpired(location)) {
            this.lastLocation = location;
            // notify must be called while holding the lock, or Object.notify throws
            // IllegalMonitorStateException. It wakes the thread blocked in start2's wait.
            synchronized (this.lock) {
                this.lock.notify();
                Unit unit = Unit.INSTANCE;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, which lets the compiler accept throwing a
        // checked exception here. The declared RuntimeException return is never produced and only
        // lets callers write throw.
        throw (T) thrown;
    }
}
