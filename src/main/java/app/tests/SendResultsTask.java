/*
 * Runs the send-results step as a task that hands the work to a TaskManager and finishes through
 * its callbacks. start2 ends at once with FINISHED when the device monitor reports no network or
 * the toggle is off. It ends with a failure when no credentials exist. Otherwise it registers
 * itself in the manager's pendingTasks under the task id and asks the manager to send. finishNow,
 * onUnknownError and onFailure each remove the id from the manager before the outcome is reported.
 */
package app.tests;

import app.core.ErrorReporter;
import app.domain.server.TaskManager;
import app.jobs2.CredentialsManager;
import app.jobs2.TimestampFormat;
import app.jobs2.Toggle;
import app.sdk.core.engine.model.Credentials;
import app.service.DeviceMonitor;
import app.task.BaseTask;
import app.task.TaskConfig;
import app.task.TaskListener;
import app.task.TaskStatus;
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

    @Override
    public String getType() {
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
    public void start2(long id, String serviceResponseID, String server, boolean isPeriodic) {
        super.start2(id, serviceResponseID, server, isPeriodic);
        // No network and a toggle that is off both finish normally rather than as errors, with a
        // SendResultsResult and nothing sent.
        if (!this.networkChecker.isAvailable()) {
            finishNow(id, serviceResponseID);
        }
        else if (!this.connectionChecker.isOn()) {
            finishNow(id, serviceResponseID);
        }
        else {
            Credentials apiSecret = this.secretProvider.getCredentials();
            String secretMessage = "[" + serviceResponseID + ':' + id + "] API Secret: " + apiSecret;
            // A null secret reports the problem and ends the task with its failure, without sending.
            if (apiSecret == null) {
                this.logger.report("[" + serviceResponseID + ':' + id + "] API secret is null");
                onFailure(id, serviceResponseID);
                return;
            }
            // Registration comes before send, so the pending entry already exists while send runs.
            this.taskManager.pendingTasks.put(id, this);
            this.taskManager.send(id, serviceResponseID, apiSecret);
        }
    }

    /**
     * Removes the id from the manager, marks the task FINISHED and reports a SendResultsResult
     * holding the id, the given name and the current time.
     */
    public void finishNow(long j, String str) {
        this.taskManager.remove(j);
        this.timestamp = j;
        this.taskName = str;
        this.state = TaskStatus.FINISHED;
        TimestampFormat timestampFormat = this.resultBuilder;
        if (timestampFormat == null) {
            throw null;
        }
        SendResultsResult result = new SendResultsResult(j, str, System.currentTimeMillis());
        TaskListener taskListener = this.listener3;
        if (taskListener != null) {
            taskListener.onTaskFinished(this.testName, result);
        }
    }

    /**
     * The one-argument form reuses the task name already set on this object.
     */
    @Override
    public void finishNow(long j) {
        finishNow(j, this.taskName);
    }

    // TaskManager.Callback 
    @Override
    public void onUnknownError(long j) {
        // Unlike finishNow, this leaves the name as is and sets the state to ERROR. The listener
        // receives an error message through onTaskStartedWith.
        this.taskManager.remove(j);
        this.timestamp = j;
        this.state = TaskStatus.ERROR;
        TaskListener taskListener = this.listener3;
        if (taskListener != null) {
            taskListener.onTaskStartedWith(this.testName, "[" + this.taskName + ':' + this.timestamp + "] Unknown error");
        }
    }

    @Override
    public void onFailure(long requestTimestamp, String serverName) {
        // The manager entry is dropped before the base class handles the failure.
        this.taskManager.remove(requestTimestamp);
        super.onFailure(requestTimestamp, serverName);
    }
}
