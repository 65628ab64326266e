package app.sdk.storage;

/**
 * The scheduler a job's context carries.
 */
public interface Scheduler {
}
