package app.tests.result

/**
 * The app's permission states (PackageManager's granted 0 or denied -1); background location is null
 * below Android 10.
 */
data class NetworkConfig(
    @JvmField val fineLocation: Int?,
    @JvmField val readPhoneState: Int?,
    @JvmField val coarseLocation: Int?,
    @JvmField val backgroundLocation: Int?
)
