/*
 * Lifecycle contract for a speed test: attach, set a callback, start and stop.
 */
package app.speedtest

import android.content.Context

interface SpeedTestController {
    fun attach(context: Context)
    fun setCallback(callback: Callback)
    fun stop(context: Context)
    fun start(): Boolean
    interface Callback
}
