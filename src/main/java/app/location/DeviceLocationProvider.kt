package app.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import app.convert.LocationConverter
import app.jobs2.JobScheduler2
import app.network.sdk.core.model.SignalStatus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's location as SignalStatus: the last known fix, and while started the fixes of the
 * enabled GPS and network providers, each told to the state and completion listeners.
 */
class DeviceLocationProvider(context: Context, private val converter: LocationConverter) : JobScheduler2 {
    private val reader = LocationReader(context)
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Copy-on-write lists let listeners be added or removed while a fix is being told on the main
     * thread.
     */
    private val completionListeners = CopyOnWriteArrayList<JobScheduler2.CompletionListener>()
    private val stateListeners = CopyOnWriteArrayList<JobScheduler2.StateListener>()

    private val updates = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // State listeners hear the fix first; completion listeners are told after all of them.
            val status = converter.serialize(location) as SignalStatus
            stateListeners.forEach { it.onStateChanged(status) }
            completionListeners.forEach { it.onComplete() }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * The caller must hold a location permission; requestLocationUpdates throws SecurityException
     * without one.
     */
    @Suppress("MissingPermission")
    override fun start() {
        // Only providers enabled at this moment are requested; one enabled later gives no fixes
        // until start runs again. A minimum time and distance of 0 ask for every fix.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
            .forEach { locationManager.requestLocationUpdates(it, 0L, 0f, updates, Looper.getMainLooper()) }
    }

    override fun stop() {
        locationManager.removeUpdates(updates)
    }

    override fun dispose() {
        // Updates stop before the listeners are dropped; after dispose, listeners must be added
        // again to hear anything.
        stop()
        completionListeners.clear()
        stateListeners.clear()
    }

    override fun addCompletionListener(listener: JobScheduler2.CompletionListener?) {
        // Null is ignored, and a listener already present is not added twice.
        if (listener != null) completionListeners.addIfAbsent(listener)
    }

    override fun removeCompletionListener(listener: JobScheduler2.CompletionListener?) {
        completionListeners.remove(listener)
    }

    override fun hasCompletionListener(listener: JobScheduler2.CompletionListener?): Boolean = listener in completionListeners

    /**
     * The last known fix; null when there is none.
     */
    override fun getLastLocation(): SignalStatus? = reader.getLocation()?.let { converter.serialize(it) as SignalStatus }

    override fun addStateListener(listener: JobScheduler2.StateListener?) {
        if (listener != null) stateListeners.addIfAbsent(listener)
    }

    /**
     * The updates stop with the last state listener.
     */
    override fun removeStateListener(listener: JobScheduler2.StateListener?): Boolean =
        stateListeners.remove(listener).also { if (stateListeners.isEmpty()) stop() }

    /**
     * Tells only this listener the last known fix, and nothing when there is none.
     */
    override fun notifyStateListener(listener: JobScheduler2.StateListener) {
        getLastLocation()?.let { listener.onStateChanged(it) }
    }
}
