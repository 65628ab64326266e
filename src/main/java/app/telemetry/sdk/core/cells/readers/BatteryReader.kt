package app.telemetry.sdk.core.cells.readers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Reads extras of the sticky ACTION_BATTERY_CHANGED broadcast, taken afresh on each read.
 */
class BatteryReader(private val context: Context) {

    /**
     * A null receiver only returns the sticky intent; a missing extra gives null, so the 0 and
     * false defaults never show.
     */
    private fun battery(name: String): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.takeIf { it.hasExtra(name) }

    fun intExtra(name: String): Int? = battery(name)?.getIntExtra(name, 0)

    fun stringExtra(name: String): String? = battery(name)?.getStringExtra(name)

    fun booleanExtra(name: String): Boolean? = battery(name)?.getBooleanExtra(name, false)
}
