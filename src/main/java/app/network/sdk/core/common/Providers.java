/*
 * Supplies a Snapshot and a ProviderMonitor, and neither getter returns null.
 */
package app.network.sdk.core.common;

import org.jetbrains.annotations.NotNull;

public interface Providers {
    @NotNull
    Snapshot getSnapshot();

    @NotNull
    ProviderMonitor getSettings();
}
