package speedtest.util

import android.app.Application
import android.util.Log

/**
 * The app's analytics. It writes the events it is given to the device log; the outside analytics
 * service it stands in front of is not part of this build.
 */
object AnalyticsTracker {

    var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun trackEvent(category: String, action: String) {
        // Writes "category/action" at info level, for example
        // agreement_activity/data_collection_on.
        Log.i("AnalyticsTracker", "$category/$action")
    }
}
