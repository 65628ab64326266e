package app.tests;

import app.core.logging.ErrorReporter;
import app.domain.DeviceMonitor;
import app.domain.model.ApiSecret;
import app.domain.server.TaskManager;
import app.domain.task.BaseTask;
import app.domain.task.TaskConfig;
import app.domain.task.TaskListener;
import app.domain.task.TaskStatus;
import app.jobs2.CredentialsManager;
import app.jobs2.TimestampFormat;
import app.jobs2.Toggle;
import app.tests.result.SendResultsResult;

public final class SendResultsTask extends BaseTask implements TaskManager.Callback {

    public final Toggle connectionChecker;
    public final DeviceMonitor networkChecker;
    public final TaskManager taskManager;
    public final String testName;
    public final ErrorReporter logger;
    public final CredentialsManager secretProvider;
    public final TimestampFormat resultBuilder;

    @Override
    public String getName() {
        return this.testName;
    }

    public SendResultsTask(CredentialsManager credentialsManager, Toggle toggle, TaskManager taskManager, ErrorReporter errorReporter, TimestampFormat timestampFormat, DeviceMonitor deviceMonitor, TaskConfig taskConfig) {
        super(taskConfig);
        this.secretProvider = credentialsManager;
        this.connectionChecker = toggle;
        this.taskManager = taskManager;
        this.logger = errorReporter;
        this.resultBuilder = timestampFormat;
        this.networkChecker = deviceMonitor;
        this.testName = TaskType.SEND_RESULTS.name();
    }

    // BaseTask 
    @Override
    public void execute(long id, String serviceResponseID, String server, boolean isPeriodic) {
        super.execute(id, serviceResponseID, server, isPeriodic);
        // When offline or switched off, the task finishes at once with an empty result instead of
        // sending.
        if (!this.networkChecker.isOnline()) {
            finishNow(id, serviceResponseID);
        }
        else if (!this.connectionChecker.isOn()) {
            finishNow(id, serviceResponseID);
        }
        else {
            ApiSecret apiSecret = this.secretProvider.getCredentials();
            String secretMessage = "[" + serviceResponseID + ':' + id + "] API Secret: " + apiSecret;
            // A null secret only reports the problem and returns, so no result or error reaches
            // the listener.
            if (apiSecret == null) {
                this.logger.report("[" + serviceResponseID + ':' + id + "] API secret is null");
                return;
            }
            // Registers this task before send, so callbacks for this id find it in pendingTasks.
            this.taskManager.pendingTasks.put(id, this);
            this.taskManager.send(id, serviceResponseID, apiSecret);
        }
    }

    /**
     * Removes the pending entry first, then publishes a SEND_RESULTS result stamped with the
     * current time.
     */
    public void finishNow(long j, String str) {
        this.taskManager.remove(j);
        this.taskId = j;
        this.serverName = str;
        this.status = TaskStatus.FINISHED;
        TimestampFormat timestampFormat = this.resultBuilder;
        if (timestampFormat == null) {
            throw null;
        }
        SendResultsResult result = new SendResultsResult(j, str, System.currentTimeMillis());
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onResult(this.testName, result);
        }
    }

    /**
     * Callback form; it reuses the stored server name.
     */
    @Override
    public void finishNow(long j) {
        finishNow(j, getServerName());
    }

    // TaskManager.Callback 
    @Override
    public void onUnknownError(long j) {
        this.taskManager.remove(j);
        String serverNameValue = getServerName();
        this.taskId = j;
        this.serverName = serverNameValue;
        this.status = TaskStatus.ERROR;
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onError(this.testName, "[" + getServerName() + ':' + this.taskId + "] Unknown error");
        }
    }

    @Override
    public void onFailure(long requestTimestamp, String serverName) {
        this.taskManager.remove(requestTimestamp);
        super.onFailure(requestTimestamp, serverName);
    }
}
