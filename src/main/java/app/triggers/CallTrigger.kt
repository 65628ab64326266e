package app.triggers

import app.monitor.CallMonitor
import app.scheduler.triggers.Trigger

/**
 * Satisfied by the call state: ON_CALL wants a call going on, NOT_ON_CALL wants none.
 */
class CallTrigger(@JvmField val state: CallState, @JvmField val callMonitor: CallMonitor) : Trigger(callMonitor) {

    override fun getTriggerKey(): BatteryState = state.triggerType

    /**
     * Any state other than ON_CALL is taken as wanting no call.
     */
    override fun isSatisfied(): Boolean = callMonitor.isOnCall() == (state == CallState.ON_CALL)
}
