package app.upload

import app.core.TaskContexts
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Posts a gzipped JSON report to an endpoint and tells whether it was taken.
 */
class ReportSender(private val client: OkHttpClient) {

    fun send(endpoint: String, body: ByteArray): Boolean {
        // The body must already be gzipped; the header only declares it, and nothing here
        // compresses it.
        val request = Request.Builder()
            .url(endpoint)
            .header("Content-Encoding", "gzip")
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body))
            .build()
        return try {
            // use closes the response, releasing its connection. Any status outside 200–299 counts
            // as not taken.
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            false
        }
    }

    companion object {
        @JvmStatic
        fun create(contexts: TaskContexts): ReportSender = ReportSender(contexts.getHttpClient())
    }
}
