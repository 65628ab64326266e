package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Gives the device's telephony manager.
 */
public interface TelephonyProvider {
    /**
     * Gives the telephony manager for the given context.
     */
    TelephonyManager getTelephonyManager(Context context);
}
