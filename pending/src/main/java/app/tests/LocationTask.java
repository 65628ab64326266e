package app.tests;

import app.domain.freshness.FreshnessChecker;
import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.LocationConfig;
import app.network.sdk.core.model.NetworkStatus;
import app.network.sdk.core.model.SignalStatus;
import app.domain.task.BaseTask;
import app.domain.task.TaskConfig;
import app.domain.task.TaskListener;
import app.domain.task.TaskStatus;
import app.jobs2.JobScheduler2;
import app.jobs2.StateStore;
import kotlin.Unit;

/**
 * Waits for a fresh location from the provider, then reports the task as finished, or as an error
 * when fallback is allowed and no location arrived.
 */
public final class LocationTask extends BaseTask implements JobScheduler2.StateListener {
    public final boolean allowFallback;
    public final FreshnessChecker freshnessChecker;
    public final JobScheduler2 deviceLocationProvider;
    public SignalStatus lastLocation;
    public final Object lock;
    public final StateStore settingsProvider;
    public final String taskName;

    @Override
    public String getName() {
        return this.taskName;
    }

    /**
     * The location is looked up only when execute runs, not in the constructor.
     */
    public LocationTask(String str, boolean z, JobScheduler2 jobScheduler2, FreshnessChecker freshnessChecker, StateStore stateStore, TaskConfig taskConfig) {
        super(taskConfig);
        this.allowFallback = z;
        this.taskName = str;
        this.deviceLocationProvider = jobScheduler2;
        this.settingsProvider = stateStore;
        this.freshnessChecker = freshnessChecker;
        this.lock = new Object();
    }

    @Override
    public void execute(long taskId, String serviceResponseID, String server, boolean isPeriodic) {
        long newLocationTimeoutMs;
        super.execute(taskId, serviceResponseID, server, isPeriodic);
        // Runs before reading the current job, so the freshness check below sees the provider's
        // state after dispose.
        this.deviceLocationProvider.dispose();
        SignalStatus latestDeviceLocation = this.deviceLocationProvider.getCurrentJob();
        String lastLocationMessage = "[" + serviceResponseID + ':' + taskId + "] lastDeviceLocation: " + latestDeviceLocation;
        // A fresh cached location ends the wait early, and no listener is registered.
        if (this.freshnessChecker.isFresh(latestDeviceLocation)) {
            this.lastLocation = latestDeviceLocation;
            String recentLocationMessage = "[" + serviceResponseID + ':' + taskId + "] Location is recent: " + this.lastLocation;
        }
        else {
            // Registers this task so that onStateChanged can set lastLocation and wake the wait
            // below.
            this.deviceLocationProvider.notifyStateListener(this);
            CellLocation cellLocation2 = this.settingsProvider.getConfig();
            // Stays null when the config or its network status is missing, which selects the
            // defaults below.
            LocationConfig locationConfig2 = null;
            if (cellLocation2 != null) {
                NetworkStatus networkStatus2 = cellLocation2.config;
                if (networkStatus2 != null) {
                    locationConfig2 = networkStatus2.location;
                }
            }
            if (isPeriodic) {
                if (locationConfig2 == null) {
                    // Periodic runs fall back to 2000 ms, and one-off runs fall back to 10000 ms.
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
            // stop and wait happen while holding the lock, so a notify from onStateChanged cannot
            // land between them and be lost.
            synchronized (this.lock) {
                this.deviceLocationProvider.stop();
                try {
                    // Returns after the timeout even if no update came, and lastLocation then
                    // stays whatever it was before.
                    this.lock.wait(newLocationTimeoutMs);
                } catch (InterruptedException e) {
                    // Rethrows the interrupt unchecked; the interrupt flag is not restored.
                    throw sneakyThrow(e);
                }
            }
        }
        // A non-null lastLocation can also be left over from an earlier run, since it is never
        // cleared.
        if (this.lastLocation != null) {
            this.deviceLocationProvider.addStateListener(this);
            this.taskId = taskId;
            this.serverName = serviceResponseID;
            this.status = TaskStatus.FINISHED;
            TaskListener taskListener = this.listener;
            if (taskListener != null) {
                taskListener.onResult(this.taskName, null);
            }
        }
        else if (this.allowFallback) {
            this.taskId = taskId;
            this.serverName = serviceResponseID;
            this.status = TaskStatus.ERROR;
            this.deviceLocationProvider.addStateListener(this);
            TaskListener taskListener2 = this.listener;
            if (taskListener2 != null) {
                taskListener2.onError(this.taskName, "[" + serviceResponseID + ':' + taskId + "] Couldn't fetch location");
            }
        }
        else {
            this.deviceLocationProvider.addStateListener(this);
            this.taskId = taskId;
            this.serverName = serviceResponseID;
            this.status = TaskStatus.FINISHED;
            TaskListener taskListener3 = this.listener;
            if (taskListener3 != null) {
                taskListener3.onResult(this.taskName, null);
            }
        }
    }

    /**
     * Marks the task finished with no result payload and removes the state listener through
     * addStateListener.
     */
    public void finishNow(long j, String str) {
        this.deviceLocationProvider.addStateListener(this);
        this.taskId = j;
        this.serverName = str;
        this.status = TaskStatus.FINISHED;
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onResult(this.taskName, null);
        }
    }

    // JobScheduler2.StateListener 
    @Override
    public void onStateChanged(final SignalStatus location) {
        String updateMessage = "[" + getServerName() + ':' + this.taskId + "] onLocationUpdated: " + location;
        // Stale updates are ignored and do not wake the waiting thread.
        if (this.freshnessChecker.isFresh(location)) {
            this.lastLocation = location;
            synchronized (this.lock) {
                this.lock.notify();
                Unit unit = Unit.INSTANCE;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
