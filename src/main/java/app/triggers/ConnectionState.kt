package app.triggers

import app.scheduler.triggers.Trigger

/**
 * The connection kinds the factory looks up for a trigger key none of its named cases takes. The
 * trigger-type enum names no such key, so there are none.
 */
enum class ConnectionState(val triggerType: BatteryState)

/**
 * A trigger on a connection kind, watched through the service state check. No connection kind
 * exists, so none is ever built.
 */
class ConnectionTrigger(@JvmField val check: BatteryTriggerCheck, @JvmField val state: ConnectionState) : Trigger(check) {

    override fun getTriggerKey(): BatteryState = state.triggerType

    /**
     * Always false, so a connection trigger is never satisfied, whatever the connection is doing.
     */
    override fun isSatisfied(): Boolean = false
}
