package app.report

import app.settings.Settings2
import video.test.TestType

/**
 * Tells whether a legacy test's reports are sent as soon as they are stored: every type is, once
 * the SDK knows where to send.
 */
class ScheduleManager {

    @JvmField
    var settings: Settings2? = null

    /**
     * [type] is not looked at. Every type gives false while settings are unset.
     */
    fun isEnabled(type: TestType): Boolean = settings?.getDataEndpoint() != null

    object Holder {
        @JvmField
        val INSTANCE = ScheduleManager()
    }
}
