package sdk.collection.core.tasks

import android.content.Context
import app.collection.tools.SdkManager
import app.sdk.util.appContext

/**
 * What a receiver of the SDK does before it handles a broadcast.
 */
object TaskUtils {

    /**
     * Gives the SDK its context when a receiver is the first of the SDK to run in this process.
     */
    @JvmStatic
    fun init(context: Context) {
        // Only the first context is kept, and as the application context, so no short-lived
        // receiver context is held.
        if (appContext == null) {
            appContext = context.applicationContext
        }
    }

    /**
     * Counts the SDK's data collection as active while it is on; without a context it is not.
     */
    @JvmStatic
    fun track(context: Context?) {
        // A null context counts as inactive whatever the setting; the count is only ever 0 or 1.
        val active = context != null && SdkManager.isDataCollectionEnabled()
        AppTaskContext.InstanceHolder.instance.setActiveCount(if (active) 1 else 0)
    }
}
