package app.tests;

import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.NetworkInfo;
import app.network.sdk.core.model.NetworkStatus;
import app.domain.task.BaseTask;
import app.domain.task.TaskConfig;
import app.domain.task.TaskListener;
import app.domain.task.TaskStatus;
import app.jobs2.Named;
import app.jobs2.StateStore;
import app.jobs2.TimestampFormat;
import app.tests.result.PublicIpResult;

public final class PublicIpTask extends BaseTask {
    public final TimestampFormat resultFactory;
    public final String testName;
    public final Named ipProvider;
    public final StateStore settings;
    public String publicIp;

    @Override
    public String getName() {
        return this.testName;
    }

    /**
     * The task name is always the PUBLIC_IP type name.
     */
    public PublicIpTask(Named ipProvider, StateStore stateStore, TimestampFormat timestampFormat, TaskConfig taskConfig) {
        super(taskConfig);
        this.ipProvider = ipProvider;
        this.settings = stateStore;
        this.resultFactory = timestampFormat;
        this.testName = TaskType.PUBLIC_IP.name();
    }

    // BaseTask 
    @Override
    public void execute(long id, String serviceResponseID, String server, boolean isPeriodic) {
        boolean connected;
        super.execute(id, serviceResponseID, server, isPeriodic);
        CellLocation cellLocation2 = this.settings.getConfig();
        // connected defaults to false whenever the config, network status or network info is
        // missing.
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
        // When offline, publicIp keeps any value from an earlier run, which may be null.
        if (connected) {
            String name = this.ipProvider.getName();
            this.publicIp = name;
        }
        this.taskId = id;
        this.serverName = serviceResponseID;
        this.status = TaskStatus.FINISHED;
        String result = this.publicIp;
        // The first timestamp comes from getTaskId(), which is read after taskId has been set to
        // id above.
        long currentEventTimestamp = getTaskId();
        long j = this.taskId;
        String str = this.server;
        // Throws a NullPointerException when no result factory was given, although the factory is
        // not otherwise used.
        if (this.resultFactory == null) {
            throw null;
        }
        // serviceResponseID becomes the server name of the result, and str comes from the server
        // field.
        PublicIpResult publicIpResult = new PublicIpResult(currentEventTimestamp, j, serviceResponseID, this.testName, str, System.currentTimeMillis(), result);
        String finishMessage = "onFinish with publicIpResult: " + publicIpResult;
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onResult(this.testName, publicIpResult);
        }
    }
}
