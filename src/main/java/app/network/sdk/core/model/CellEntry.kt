package app.network.sdk.core.model

/**
 * One test server.
 */
data class CellEntry(@JvmField val endpoint: String, @JvmField val name: String, @JvmField val id: Int)
