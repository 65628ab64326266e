package app.network.sdk.core.model

/**
 * One stored entry of the SDK: the table it is kept in and its name.
 */
data class ConfigEntry(val table: String, val name: String)
