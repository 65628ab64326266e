package app.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.scheduler.triggers.ListenerHost
import app.triggers.TriggerBase

/**
 * A trigger source: watches its Android source while a listener is set and tells the listener
 * whenever the source reports a change. By default the source is the broadcasts of the given
 * actions; a source of another kind overrides startWatching and stopWatching.
 */
abstract class SourceMonitor(@JvmField val context: Context, private vararg val actions: String) : TriggerBase() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = notifyListener()
    }

    /**
     * Triggers of one kind share a monitor, so only the first listener starts the watch and only
     * clearing a set listener stops it.
     */
    override fun setListener(listener: ListenerHost.ControllerListener?) {
        // Replacing one listener with another keeps the watch running without starting it again.
        if (listener != null && getListener() == null) {
            startWatching()
        } else if (listener == null && getListener() != null) {
            stopWatching()
        }
        super.setListener(listener)
    }

    protected open fun startWatching() {
        context.registerReceiver(receiver, IntentFilter().apply { actions.forEach { addAction(it) } })
    }

    protected open fun stopWatching() {
        // unregisterReceiver throws for a receiver that is not registered, so this runs only after
        // a start, as setListener ensures.
        context.unregisterReceiver(receiver)
    }
}
