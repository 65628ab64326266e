package app.tests.result

/**
 * How the system treats the app: inactive, in the foreground, idle device, power saving, standby
 * bucket.
 */
data class AppStandbyState(
    @JvmField val appInactive: Boolean?,
    @JvmField val foregroundAppProcess: Boolean?,
    @JvmField val deviceIdle: Boolean?,
    @JvmField val powerSaveMode: Boolean?,
    @JvmField val appStandbyBucket: Int?
)
