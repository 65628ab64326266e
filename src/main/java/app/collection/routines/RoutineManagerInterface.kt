package app.collection.routines

import app.collection.events.RoutineEvent

/**
 * Runs what the routine handler decides: a routine whose event came, and the SDK's start.
 */
interface RoutineManagerInterface {

    /**
     * Called once for each stored routine whose events include the event.
     */
    fun runRoutine(routine: Routine, event: RoutineEvent.Type)

    fun initSdk(sdkMethod: Int)
}
