package app.monitor

import android.content.Context
import android.content.Intent

/**
 * The source of the device-shutdown trigger: the shutdown broadcast.
 */
class UnusedMonitor(context: Context) : SourceMonitor(context, Intent.ACTION_SHUTDOWN)
