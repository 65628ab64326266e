package app.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's state as its activities' lifecycle shows it: started (an activity is visible),
 * resumed (an activity has the focus) and foreground (the app is visible). Tells its listeners
 * when the app comes to the foreground and when it leaves it. Fed once registered on the
 * Application.
 */
class JobStateStore : Application.ActivityLifecycleCallbacks {
    @JvmField @Volatile var foreground = false
    @JvmField @Volatile var started = false
    @JvmField @Volatile var resumed = false
    /**
     * The counts are changed only in lifecycle callbacks, which run on the main thread.
     */
    private var startedCount = 0
    private var resumedCount = 0
    private val listeners = CopyOnWriteArraySet<StateListener>()

    /**
     * Until this is called, all three flags stay false and no listener is told anything.
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addStateListener(listener: StateListener) {
        listeners.add(listener)
    }

    fun removeStateListener(listener: StateListener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        started = true
        // Listeners hear of the foreground only on the first start; moving between activities
        // keeps the count above zero.
        if (++startedCount == 1) {
            foreground = true
            listeners.forEach { it.onForeground() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A new activity starts before the old one stops, so switching activities never brings the
        // count to zero or reports background.
        if (--startedCount == 0) {
            started = false
            foreground = false
            listeners.forEach { it.onBackground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = true
        resumedCount++
    }

    override fun onActivityPaused(activity: Activity) {
        // Stays true while any activity is still resumed.
        resumed = --resumedCount > 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Told when the app comes to the foreground or leaves it.
     */
    interface StateListener {
        fun onBackground()
        fun onForeground()
    }
}
