package speedtest.util

import android.app.Application

/**
 * The app's analytics. It keeps the events it is given; the outside analytics service it stands in
 * front of is not part of this build.
 */
object AnalyticsTracker {

    var application: Application? = null
    val events = mutableListOf<String>()

    fun init(application: Application) {
        this.application = application
    }

    @Synchronized
    fun trackEvent(category: String, action: String) {
        events.add("$category/$action")
    }
}
