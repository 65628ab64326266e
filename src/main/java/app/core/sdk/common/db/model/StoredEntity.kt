package app.core.sdk.common.db.model

/**
 * One stored value under its key: a row of key_value_data.
 */
data class StoredEntity(
    @JvmField val id: String,
    @JvmField val value: String
)
