/*
 * Declares a start, stop and dispose lifecycle plus two listener sets: state listeners receive
 * SignalStatus values and completion listeners a no-argument onComplete. Listener parameters are
 * nullable, and notifyStateListener targets one given listener.
 */
package app.jobs2

import app.network.sdk.core.model.SignalStatus

interface JobScheduler2 {
    fun start()
    fun stop()
    fun dispose()

    interface StateListener {
        fun onStateChanged(status: SignalStatus)
    }

    interface CompletionListener {
        fun onComplete()
    }

    fun addCompletionListener(listener: CompletionListener?)
    fun removeCompletionListener(listener: CompletionListener?)
    fun hasCompletionListener(listener: CompletionListener?): Boolean
    fun getLastLocation(): SignalStatus?
    fun addStateListener(listener: StateListener?)
    fun removeStateListener(listener: StateListener?): Boolean
    fun notifyStateListener(listener: StateListener)
}
