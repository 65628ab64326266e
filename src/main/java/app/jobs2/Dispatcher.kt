package app.jobs2

import app.network.sdk.core.model.NetworkState

/**
 * A source of queued jobs, with callbacks for when the queue is ready and when it starts.
 */
interface Dispatcher {
    fun addReadyCallback(callback: ReadyCallback)
    fun removeReadyCallback(callback: ReadyCallback)
    fun getNextJob(): NetworkState?
    fun getRetryCount(): Int
    fun getLastJob(): NetworkState?
    fun getQueueSize(): Int
    fun isRunning(): Boolean

    interface ReadyCallback {
        fun onReady()
    }

    interface StartCallback {
        fun onStart()
    }
}
