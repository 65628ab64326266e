/*
 * Only the contract is here: ReadyCallback instances are added and removed through this interface,
 * while StartCallback is declared but no method of this interface takes one.
 */
package app.jobs2

import app.network.sdk.core.model.NetworkState

/**
 * The device's network state, with callbacks for when connectivity changes.
 */
interface Dispatcher {
    fun addReadyCallback(callback: ReadyCallback)
    fun removeReadyCallback(callback: ReadyCallback)
    fun getMobileState(): NetworkState?
    fun getMobileNetworkType(): Int
    fun getWifiState(): NetworkState?
    fun getActiveNetworkType(): Int
    fun isConnected(): Boolean

    interface ReadyCallback {
        fun onReady()
    }

    interface StartCallback {
        fun onStart()
    }
}
