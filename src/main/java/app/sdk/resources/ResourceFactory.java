package app.sdk.resources;

import app.sdk.storage.ConnectionMonitor;

/**
 * Makes the resources a job's video test loads.
 */
public interface ResourceFactory {

    ConnectionMonitor getConnectionMonitor();

    /**
     * A fetcher's cancel reaches only the latest request it started.
     */
    ContentFetcher getFetcher();
}
