package sdk.network;

import android.net.ConnectivityManager;
import android.net.Network;

import sdk.core.video.ConnectionListener;

/**
 * Tells its listener, from start to stop, whenever the default network comes or goes.
 */
public class ConnectivityWatcher {
    private final ConnectionChecker checker;
    private final ConnectionListener listener;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Any new default network counts as connected, without asking the checker.
            listener.onConnectionChanged(true);
        }

        @Override
        public void onLost(Network network) {
            // Losing one network may leave another up, so this asks the checker instead of
            // reporting false.
            listener.onConnectionChanged(checker.isConnected());
        }
    };
    private boolean started;

    public ConnectivityWatcher(ConnectionChecker checker, ConnectionListener listener) {
        this.checker = checker;
        this.listener = listener;
    }

    public synchronized void start() {
        // Needs API 24; registering the callback again while it is registered throws, so call
        // start only once between stops.
        checker.connectivityManager.registerDefaultNetworkCallback(callback);
        started = true;
    }

    public synchronized void stop() {
        // The flag lets stop run without a start, or twice, since unregistering a callback that is
        // not registered throws.
        if (started) {
            checker.connectivityManager.unregisterNetworkCallback(callback);
            started = false;
        }
    }
}
