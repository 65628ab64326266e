package app.core.sdk.common.db.model

/**
 * One registered receiver type: a row of broadcast_receivers.
 */
data class ItemRecord(
    @JvmField val id: Long,
    @JvmField val name: String
)
