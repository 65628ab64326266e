package app.telemetry.sdk.core.cells.readers

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.PowerManager

/**
 * The app's standby and the device's power state: app inactivity and standby bucket, whether
 * this process is in the foreground, doze and battery saver.
 */
class AppStandbyReader(private val context: Context) {

    /**
     * When getSystemService gives null, the power reads give null instead of throwing.
     */
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?

    private fun usageStats(): UsageStatsManager? =
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?

    fun isAppInactive(): Boolean? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) usageStats()?.isAppInactive(context.packageName) else null

    /**
     * getMyMemoryState fills the passed object in place. Only IMPORTANCE_FOREGROUND counts as
     * true, so a visible or service process reads false, and the result is never null.
     */
    fun isForegroundProcess(): Boolean? {
        val process = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(process)
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    fun isDeviceIdle(): Boolean? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) powerManager?.isDeviceIdleMode else null

    fun isPowerSaveMode(): Boolean? = powerManager?.isPowerSaveMode

    fun appStandbyBucket(): Int? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) usageStats()?.appStandbyBucket else null
}
