package app.network.sdk.core.common;

/**
 * A snapshot that Providers hands out.
 */
public interface Snapshot {
}
