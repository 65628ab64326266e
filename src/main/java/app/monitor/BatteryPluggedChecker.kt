package app.monitor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * The source of the power triggers: the power connected and disconnected broadcasts.
 */
class BatteryPluggedChecker(context: Context) :
    SourceMonitor(context, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED) {

    /**
     * Read from the last battery broadcast, which the system keeps.
     */
    fun isPluggedIn(): Boolean =
        (context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
}
