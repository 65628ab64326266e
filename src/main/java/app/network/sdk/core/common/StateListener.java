/*
 * Notified each time a Dispatcher.ReadyCallback is added or removed, and receives that non-null
 * callback.
 */
package app.network.sdk.core.common;

import app.jobs2.Dispatcher;

import org.jetbrains.annotations.NotNull;

public interface StateListener {
    void onReadyCallbackAdded(@NotNull Dispatcher.ReadyCallback callback);

    void onReadyCallbackRemoved(@NotNull Dispatcher.ReadyCallback callback);
}
