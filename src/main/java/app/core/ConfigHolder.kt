package app.core

import android.os.Build

/**
 * What the running Android release lets the SDK use.
 */
class ConfigHolder {

    val apiLevel: Int = Build.VERSION.SDK_INT

    /**
     * Jobs carry transient extras from Android 9.
     */
    fun supportsTransientExtras(): Boolean = apiLevel >= Build.VERSION_CODES.P
}
