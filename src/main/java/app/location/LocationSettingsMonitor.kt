package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import app.jobs2.ConnectionMonitor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's location setting, with listeners told of it whenever the location providers
 * change; the change broadcast is received only while there is a listener.
 */
class LocationSettingsMonitor(private val context: Context) : ConnectionMonitor {
    private val reader = LocationReader(context)
    private val listeners = CopyOnWriteArrayList<ConnectionMonitor.StatusListener>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The status is read once and that same value told to every listener.
            val status = getStatus()
            listeners.forEach { it.onStatusChanged(status) }
        }
    }

    @Synchronized
    override fun addListener(listener: ConnectionMonitor.StatusListener?) {
        // The receiver is registered only when the list goes from empty to one; a duplicate add
        // changes nothing.
        if (listener != null && listeners.addIfAbsent(listener) && listeners.size == 1) {
            context.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
    }

    @Synchronized
    override fun removeListener(listener: ConnectionMonitor.StatusListener?) {
        // Unregistered only when the last listener goes; removing an absent listener does nothing,
        // so the receiver is not unregistered twice.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver)
        }
    }

    override fun getStatus(): LocationReader.LocationSettings = reader.getLocationSettings()

    @Synchronized
    override fun reset() {
        // Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        if (listeners.isNotEmpty()) {
            listeners.clear()
            context.unregisterReceiver(receiver)
        }
    }
}
