package sdk.network;

import android.telephony.TelephonyManager;

/**
 * Follows the SIM of the given subscription.
 */
public class SubscriptionTelephonyMonitor extends TelephonyMonitor {
    public SubscriptionTelephonyMonitor(TelephonyManager manager, int subscriptionId) {
        // createForSubscriptionId needs API 24, and manager must not be null here.
        super(manager.createForSubscriptionId(subscriptionId));
    }
}
