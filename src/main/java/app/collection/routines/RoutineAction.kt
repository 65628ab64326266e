package app.collection.routines

import app.collection.events.RoutineEvent

/**
 * One request to the routine service; sdkMethod -10 means none.
 */
class RoutineAction(
    val actionName: String,
    val routine: Routine? = null,
    val event: RoutineEvent.Type? = null,
    val routineNames: List<String>? = null,
    val sdkMethod: Int = -10
)
