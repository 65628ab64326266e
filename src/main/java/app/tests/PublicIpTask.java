/*
 * Runs the public IP step as a task that finishes within one call. start2 reads the stored config
 * and asks the IP provider for a value only when the background ipCollectionEnabled setting is on.
 * It then reports a PublicIpResult to the listener and marks the task FINISHED. When collection is
 * off or the config is incomplete, the result carries whatever publicIp this object already holds.
 */
package app.tests;

import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.NetworkInfo;
import app.network.sdk.core.model.NetworkStatus;
import app.task.BaseTask;
import app.task.TaskConfig;
import app.task.TaskListener;
import app.task.TaskStatus;
import app.jobs2.Named;
import app.jobs2.StateStore;
import app.jobs2.TimestampFormat;
import app.tests.result.PublicIpResult;

public final class PublicIpTask extends BaseTask {
    public final TimestampFormat resultFactory;
    public final String testName;
    public final Named ipProvider;
    public final StateStore settings;
    /**
     * Assigned only when collection is on, so a run with collection off reports the value left
     * from an earlier run, or null if there was none.
     */
    public String publicIp;

    @Override
    public String getName() {
        return this.testName;
    }

    @Override
    public String getType() {
        return this.testName;
    }

    public PublicIpTask(Named ipProvider, StateStore stateStore, TimestampFormat timestampFormat, TaskConfig taskConfig) {
        super(taskConfig);
        this.ipProvider = ipProvider;
        this.settings = stateStore;
        this.resultFactory = timestampFormat;
        this.testName = TaskType.PUBLIC_IP.name();
    }

    // BaseTask 
    @Override
    public void start2(long id, String serviceResponseID, String server, boolean isPeriodic) {
        boolean connected;
        super.start2(id, serviceResponseID, server, isPeriodic);
        // connected ends true only when the config, its network status and its background section
        // are all non-null and ipCollectionEnabled is set. A null at any level gives false.
        CellLocation cellLocation2 = this.settings.getConfig();
        boolean z = false;
        if (cellLocation2 != null) {
            NetworkStatus networkStatus2 = cellLocation2.config;
            if (networkStatus2 == null) {
                connected = z;
            }
            else {
                NetworkInfo networkInfo = networkStatus2.background;
                if (networkInfo == null) {
                    connected = z;
                }
                else {
                    connected = networkInfo.ipCollectionEnabled;
                }
            }
        }
        else {
            connected = false;
        }
        if (connected) {
            // The provider's getName result is taken as the public IP.
            String name = this.ipProvider.getName();
            this.publicIp = name;
        }
        // The id becomes the timestamp and serviceResponseID becomes the task name before the
        // result is built, since both feed into it.
        this.timestamp = id;
        this.taskName = serviceResponseID;
        this.state = TaskStatus.FINISHED;
        String result = this.publicIp;
        // The first timestamp is the task's timestamp, which has been set to id above.
        long currentEventTimestamp = this.timestamp;
        long j = this.timestamp;
        String str = this.extra;
        if (this.resultFactory == null) {
            throw null;
        }
        // Both time fields of the result are the task id, and the creation time is the current
        // wall-clock time.
        PublicIpResult publicIpResult = new PublicIpResult(currentEventTimestamp, j, serviceResponseID, this.testName, str, System.currentTimeMillis(), result);
        String finishMessage = "onFinish with publicIpResult: " + publicIpResult;
        TaskListener taskListener = this.listener3;
        if (taskListener != null) {
            taskListener.onTaskFinished(this.testName, publicIpResult);
        }
    }
}
