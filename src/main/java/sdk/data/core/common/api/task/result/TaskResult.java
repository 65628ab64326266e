package sdk.data.core.common.api.task.result;

/**
 * The result of a legacy task.
 */
public interface TaskResult {
}
