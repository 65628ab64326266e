package app.core

import android.os.Build

/**
 * What the running Android release lets the SDK use.
 */
class ConfigHolder {

    /**
     * Read once when the holder is built; the release cannot change while the process runs.
     */
    val apiLevel: Int = Build.VERSION.SDK_INT

    /**
     * Same value as apiLevel under another name.
     */
    val sdkVersion: Int get() = apiLevel

    /**
     * JELLY_BEAN_MR1 is API 17, the 17 in the name; each check below also holds on that release.
     */
    fun isAtLeast17(): Boolean = apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1

    fun isAtLeast18(): Boolean = apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * N is API 24, O is 26, P is 28 and Q is 29, as the names give.
     */
    fun isAtLeast24(): Boolean = apiLevel >= Build.VERSION_CODES.N

    fun isAtLeast26(): Boolean = apiLevel >= Build.VERSION_CODES.O

    fun isAtLeast28(): Boolean = apiLevel >= Build.VERSION_CODES.P

    fun isAtLeast29(): Boolean = apiLevel >= Build.VERSION_CODES.Q

    /**
     * Locations carry their elapsed realtime from Android 4.2.
     */
    fun supportsElapsedRealtimeNanos(): Boolean = apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1

    /**
     * Locations tell whether a mock provider gave them from Android 4.3.
     */
    fun supportsMockProviderCheck(): Boolean = apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * The "mobile_data" setting is in Settings.Global from Android 5.
     */
    fun supportsMobileDataSetting(): Boolean = apiLevel >= Build.VERSION_CODES.LOLLIPOP

    /**
     * Threads can be tagged for TrafficStats from Android 8.
     */
    fun isTrafficTaggingEnabled(): Boolean = apiLevel >= Build.VERSION_CODES.O

    /**
     * Jobs carry transient extras from Android 9.
     */
    fun supportsTransientExtras(): Boolean = apiLevel >= Build.VERSION_CODES.P
}
