package app.database.rows

/**
 * One stored trigger: a row of the triggers table, keyed by the trigger's hash key.
 */
data class TriggerRow(@JvmField val id: Long, @JvmField val name: String)
