package app.tests

import app.jobs2.Named
import app.jobs2.StateStore
import app.sdk.util.getHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Finds the device's public IP address: the text that the config's IP lookup address answers, or
 * null when there is no config or the lookup fails.
 */
class PublicIpLookup(private val stateStore: StateStore) : Named {

    override fun getName(): String? {
        // No config or no lookup address gives null without any request.
        val url = stateStore.getConfig()?.config?.background?.ipLookupUrl ?: return null
        return try {
            getHttpClient()!!.newCall(Request.Builder().url(url).build()).execute().use {
                // The body is trimmed, dropping a trailing newline; an error status gives null.
                if (it.isSuccessful) it.body()?.string()?.trim() else null
            }
        } catch (e: IOException) {
            null
        }
    }
}
