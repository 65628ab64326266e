package app.collection.tools

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Looks up the system services the SDK reads.
 */
class SystemServices {

    /**
     * A null context gives null instead of throwing.
     */
    fun getTelephonyManager(context: Context?): TelephonyManager? =
        context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
}
