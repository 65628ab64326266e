package app.network.sdk.core.model

/**
 * The config's 'background' section: location requests, 5G field collection and the public IP lookup.
 */
data class NetworkInfo(
    @JvmField val locationExpirationDurationMs: Long,
    @JvmField val locationUpdateIntervalMs: Long,
    @JvmField val locationNumUpdates: Int,
    @JvmField val locationUpdateFastestIntervalMs: Long,
    @JvmField val fiveGFieldsCollectionEnabled: Boolean,
    @JvmField val regexNrstate: String,
    @JvmField val ipCollectionEnabled: Boolean,
    @JvmField val ipLookupUrl: String
)
