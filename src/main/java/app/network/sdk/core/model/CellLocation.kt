package app.network.sdk.core.model

/**
 * A remote config with the identifiers it was served under.
 */
data class CellLocation(
    @JvmField val lastModifiedAt: String,
    @JvmField val metaId: Int,
    @JvmField val configId: Int,
    @JvmField val configHash: String,
    @JvmField val cohortId: String,
    @JvmField val config: NetworkStatus
)
