package app.sdk.storage;

import app.jobs2.Named;

/**
 * Makes the sources a job's video test plays.
 */
public interface DataStore {

    /**
     * The source of the device's public IP that a video result carries: it looks the address up at
     * the given address when IP collection is on, and gives null otherwise.
     */
    Named createSource(boolean ipCollectionEnabled, String ipLookupUrl);
}
