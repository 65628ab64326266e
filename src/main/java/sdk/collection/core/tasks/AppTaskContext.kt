package sdk.collection.core.tasks

import android.content.SharedPreferences
import app.collection.tools.SdkPreferences

/**
 * The SDK's state that its receivers read: its preferences, and how many of its data collections
 * are active (the SDK has one, so 0 or 1).
 */
class AppTaskContext {

    /**
     * Volatile so a count set on one thread is seen by receivers reading it on another.
     */
    @Volatile
    private var activeCount = 0

    fun getActiveCount(): Int = activeCount

    fun setActiveCount(count: Int) {
        activeCount = count
    }

    /**
     * Read from the SDK's preferences holder on each call, not cached here.
     */
    fun getPreferences(): SharedPreferences = SdkPreferences.Holder.INSTANCE.getSharedPreferences()

    object InstanceHolder {
        @JvmField
        val instance = AppTaskContext()
    }
}
