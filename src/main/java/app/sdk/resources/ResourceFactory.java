package app.sdk.resources;

/**
 * Makes the resources a job's video test loads.
 */
public interface ResourceFactory {
}
