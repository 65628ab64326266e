/*
 * Memberless class; BaseTask only checks its instance for null.
 */
package app.task;

public final class TaskConfig {
}
