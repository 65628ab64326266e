package app.collection.routines

import app.collection.events.RoutineEvent
import video.test.TestType
import java.io.Serializable

/**
 * A named piece of SDK work: the measurements it takes and the events that run it.
 */
class Routine(
    val name: String,
    val events: List<RoutineEvent.Type>,
    val measurements: List<TestType> = emptyList()
) : Serializable
