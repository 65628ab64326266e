package measurement.sdk.app.tools

import android.content.Context
import android.telephony.TelephonyManager
import measurement.sdk.base.core.platform.fields.CarrierInfo

/**
 * Telephony reads shared by the SDK's readings.
 */
class TelephonyWrapper {

    /**
     * The registered network's MCC and MNC from its operator code ("MCC" then a 2 or 3 digit
     * MNC, so "310260" gives 310/260); null without a manager or a numeric code of 5 or 6 digits.
     */
    @Suppress("UNUSED_PARAMETER")
    fun resolveCarrier(context: Context?, telephonyManager: TelephonyManager?): CarrierInfo? {
        val operator = telephonyManager?.networkOperator ?: return null
        // The code is empty when no network is registered, so the length check fails.
        if (operator.length !in 5..6 || !operator.all { it in '0'..'9' }) return null
        // Leading zeros are lost in toInt: "310026" gives MNC 26, the same as "31026".
        return CarrierInfo(operator.substring(0, 3).toInt(), operator.substring(3).toInt())
    }
}
