package app.tests;

/**
 * The context a task's parameters are taken in.
 */
public interface TaskContext {
}
