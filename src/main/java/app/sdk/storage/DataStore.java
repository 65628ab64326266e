package app.sdk.storage;

/**
 * Makes the sources a job's video test plays.
 */
public interface DataStore {
}
