package app.monitor

import android.content.Context
import android.content.Intent

/**
 * The source of the device-boot trigger: the boot-completed broadcast.
 */
class EmptyMonitor(context: Context) : SourceMonitor(context, Intent.ACTION_BOOT_COMPLETED)
