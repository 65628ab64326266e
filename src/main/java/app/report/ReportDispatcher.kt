package app.report

import app.settings.Settings2
import app.upload.ReportSender
import video.test.TestType
import video.test.store.DatabaseProvider
import video.test.store.ReportStore

/**
 * Sends the rows a legacy test stored: the oldest batch of [ReportStore.queryLatest], compressed by
 * [ReportGzipWriter], goes to the SDK's data endpoint, and once taken its _id range is deleted.
 * Unsent rows stay for the next time.
 */
class ReportDispatcher {

    /**
     * Null until set. While it is null, dispatch sends nothing.
     */
    @JvmField
    var sender: ReportSender? = null

    /**
     * [type] and [database] tell what is sent and where the store keeps it; IMMEDIATE, the one
     * mode, sends on the calling thread.
     */
    fun dispatch(type: TestType, store: ReportStore, database: DatabaseProvider, mode: DispatchMode, settings: Settings2) {
        // With no endpoint or no sender, nothing is sent and the rows stay.
        val endpoint = settings.getDataEndpoint() ?: return
        val sender = sender ?: return
        store.queryLatest().use { cursor ->
            if (!cursor.moveToFirst()) {
                return
            }
            // The _id of the first row and of the last row bound the range that is deleted once
            // sent.
            val first = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            cursor.moveToLast()
            val last = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            // A report that could not be written whole is not sent, and its rows stay.
            if (sender.send(endpoint, ReportGzipWriter().compressCursor(cursor) ?: return)) {
                // Rows are deleted only when send returns true, so a failed send leaves them for
                // the next dispatch.
                store.deleteRange(first, last)
            }
        }
    }

    enum class DispatchMode {
        IMMEDIATE
    }

    object Holder {
        @JvmField
        val INSTANCE = ReportDispatcher()
    }
}
