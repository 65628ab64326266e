package app.jobs2

import app.location.LocationReader.LocationSettings

/**
 * Lets listeners follow changes to the device's location setting. The setting may be null.
 */
interface ConnectionMonitor {

    fun addListener(listener: StatusListener?)

    fun removeListener(listener: StatusListener?)

    fun getStatus(): LocationSettings?

    fun reset()

    interface StatusListener {
        fun onStatusChanged(status: LocationSettings?)
    }
}
