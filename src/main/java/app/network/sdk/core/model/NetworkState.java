package app.network.sdk.core.model;

/**
 * Network connectivity status
 */
public enum NetworkState {
    /**
     * UNKNOWN is separate from DISCONNECTED, for when the state cannot be told.
     */
    CONNECTED, DISCONNECTED, UNKNOWN;
}
