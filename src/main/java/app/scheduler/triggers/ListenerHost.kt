/*
 * Holds one optional listener that is told when a trigger's condition changes.
 */
package app.scheduler.triggers

import app.triggers.TriggerBase

class ListenerHost {
    var listener: ControllerListener? = null

    interface ControllerListener {
        fun onConditionChanged(condition: TriggerBase)
    }
}
