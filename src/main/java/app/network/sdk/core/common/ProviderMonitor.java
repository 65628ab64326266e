package app.network.sdk.core.common;

/**
 * The settings monitor that Providers hands out.
 */
public interface ProviderMonitor {
}
