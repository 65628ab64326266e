package app.measure.sdk.core

import android.content.pm.PackageManager

/**
 * The hardware features the device declares.
 */
class DeviceFeatures(private val packageManager: PackageManager) {

    /**
     * Each tells what the device declares to the PackageManager, not whether that hardware is on
     * or usable.
     */
    fun hasCellular(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    fun hasWifi(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)

    fun hasGps(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)

    fun hasBluetooth(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
}
