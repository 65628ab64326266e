package sdk.network;

import android.telephony.TelephonyManager;

/**
 * Follows the device's default SIM.
 */
public class DefaultTelephonyMonitor extends TelephonyMonitor {
    public DefaultTelephonyMonitor(TelephonyManager manager) {
        // Uses the manager as given, without narrowing it to one subscription.
        super(manager);
    }
}
