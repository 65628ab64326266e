package app.core

import okhttp3.OkHttpClient

/**
 * What the legacy SDK's tasks reach the network with.
 */
class TaskContexts {

    /**
     * Throws NullPointerException when no client is given.
     */
    fun getHttpClient(): OkHttpClient = app.sdk.util.getHttpClient()!!

    object Holder {
        /**
         * JvmField lets Java read INSTANCE as a plain static field.
         */
        @JvmField
        val INSTANCE = TaskContexts()
    }
}
