package data.mapping

import app.database.rows.TriggerRow
import app.scheduler.triggers.Trigger
import app.triggers.BatteryState
import app.triggers.TriggerFactory

/**
 * Turns a trigger into its row, the trigger key's name, and a row back into a trigger made by the
 * factory; a row naming no trigger key gives null.
 */
class TriggerMapper(private val factory: TriggerFactory) {

    fun toTrigger(row: TriggerRow): Trigger? = factory.createTrigger(BatteryState.parse(row.name))

    /**
     * toTrigger reads this name back through BatteryState.parse.
     */
    fun toRow(trigger: Trigger): TriggerRow = TriggerRow(trigger.hashKey(), trigger.triggerKey.name)
}
