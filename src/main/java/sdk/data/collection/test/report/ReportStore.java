package sdk.data.collection.test.report;

import sdk.data.core.common.api.task.result.TaskResult;

/**
 * Keeps a task's result for the legacy report, which takes it from here.
 */
public interface ReportStore {
    TaskResult retrieveResult();
}
