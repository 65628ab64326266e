package app.monitor

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import app.location.LocationReader

/**
 * The source of the location improved and expired triggers: the fixes that reach the passive
 * provider, which costs no power of its own.
 */
class BaseLocationListener(context: Context) : SourceMonitor(context) {
    @JvmField val provider = LocationReader(context)
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val updates = object : LocationListener {
        // The fix is not passed on; listeners read it through provider.
        override fun onLocationChanged(location: Location) = notifyListener()

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * The caller must hold a location permission; requestLocationUpdates throws SecurityException
     * without one.
     */
    @Suppress("MissingPermission")
    override fun startWatching() {
        // The passive provider only hears fixes that other requests produce, so listeners are told
        // only while something else asks for location.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, updates, Looper.getMainLooper())
    }

    override fun stopWatching() {
        locationManager.removeUpdates(updates)
    }
}
