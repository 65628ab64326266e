package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * Reads the device's last location and its location setting from the LocationManager.
 */
class LocationReader(context: Context) {
    /**
     * getLastKnownLocation throws SecurityException without a location permission.
     * getLocationSettings always gives a known value; enabled is never null from it.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The last fix of any provider, which the passive provider keeps; null when there is none.
     */
    @Suppress("MissingPermission")
    fun getLocation(): Location? = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)

    /**
     * Location counts as enabled while the GPS or the network provider is.
     */
    fun getLocationSettings(): LocationSettings = LocationSettings(
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    )

    /**
     * The device's location setting; null when it is not known.
     */
    class LocationSettings(@JvmField val enabled: Boolean?)
}
