package app.monitor

import android.content.Context
import android.content.Intent

/**
 * The source of the battery-level triggers: the battery low and okay broadcasts. The triggers read
 * the charge through its context.
 */
class ContextTracker(context: Context) : SourceMonitor(context, Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY)
