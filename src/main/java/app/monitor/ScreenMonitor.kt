package app.monitor

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager

/**
 * The source of the screen triggers: the screen on and off broadcasts.
 */
class ScreenMonitor(context: Context) : SourceMonitor(context, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF) {

    /**
     * Interactive means the screen is on; it may be on while locked, which isScreenLocked tells.
     */
    fun isScreenOn(): Boolean = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    fun isScreenLocked(): Boolean = (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
}
