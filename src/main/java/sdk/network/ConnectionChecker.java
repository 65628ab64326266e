package sdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.permission.PermissionManager;

/**
 * Tells whether the device is connected; without the network state permission it cannot tell and
 * takes the device as connected.
 */
public class ConnectionChecker {
    public final PermissionManager permissions;
    public final ConnectivityManager connectivityManager;

    public ConnectionChecker(PermissionManager permissions, ConnectivityManager connectivityManager) {
        this.permissions = permissions;
        this.connectivityManager = connectivityManager;
    }

    public boolean isConnected() {
        // Without the permission getActiveNetworkInfo would throw, so the answer defaults to
        // connected and a disconnect goes unseen.
        if (!permissions.hasNetworkStatePermission()) {
            return true;
        }
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // No active network, or one still connecting, counts as disconnected.
        return network != null && network.isConnected();
    }
}
