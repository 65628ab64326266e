package app.events

import android.util.Log
import app.scheduler.triggers.Trigger

/**
 * Notes in the device log each trigger that the engine starts or stops watching.
 */
class EventLogger {

    fun onActivated(trigger: Trigger) {
        // Both lines share the TriggerManager tag, so they filter together in the log.
        Log.d("TriggerManager", "Activated " + trigger.triggerKey)
    }

    fun onDeactivated(trigger: Trigger) {
        Log.d("TriggerManager", "Deactivated " + trigger.triggerKey)
    }
}
