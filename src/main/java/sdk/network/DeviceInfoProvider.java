package sdk.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.core.TelephonyProvider;

/**
 * Reads the device's services for the legacy SDK.
 */
public class DeviceInfoProvider implements TelephonyProvider {
    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        // Can be null on a device without a telephony service.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
