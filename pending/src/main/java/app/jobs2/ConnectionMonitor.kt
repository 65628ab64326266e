package app.jobs2

import app.network.sdk.core.model.DeviceStatus

/**
 * Lets listeners follow changes to the device status. The status may be null.
 */
interface ConnectionMonitor {

    fun addListener(listener: StatusListener?)

    fun removeListener(listener: StatusListener?)

    fun getStatus(): DeviceStatus?

    fun reset()

    interface StatusListener {
        fun onStatusChanged(status: DeviceStatus?)
    }
}
