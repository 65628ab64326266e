package app.speedtest.manager

import app.log.ServiceConnector

/**
 * The app's side of a speed test: its connection to the SDK's service and the callback that is
 * told what the service reports.
 */
class SpeedTestManager(@JvmField val serviceHolder: ServiceConnector) {

    @JvmField
    var callback: SpeedTestCallback? = null

    /**
     * What the service reports of a job's run, with the job's name as the tag.
     */
    interface SpeedTestCallback {
        fun onStageComplete(tag: String?, str2: String?, result: String?)

        fun onStatus(tag: String?, str2: String?, result: String?)

        /**
         * Only the tag is passed, with no detail of the error.
         */
        fun onError(tag: String?)

        fun onResult(tag: String?, typeName: String?, payload: String?)

        fun onConnected(str: String?)

        fun onDisconnected()

        fun onDownloadFinished(tag: String?, str2: String?)
    }
}
