package app.collection.routines

import app.collection.events.RoutineEvent
import java.io.Serializable

/**
 * A named piece of SDK work and the events that run it.
 */
class Routine(val name: String, val events: List<RoutineEvent.Type>) : Serializable
