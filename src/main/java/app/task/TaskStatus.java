/*
 * Task lifecycle states; BaseTask starts in READY and moves through its transitions.
 */
package app.task;

public enum TaskStatus {
    READY,
    STARTED,
    STOPPED,
    FINISHED,
    ERROR
}
