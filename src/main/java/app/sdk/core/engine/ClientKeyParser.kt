package app.sdk.core.engine

import app.sdk.core.engine.model.Credentials
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the credentials out of a client key. The code shows a key's shape only as the JSON that
 * an SDK key holds, {"client": {"secret": ...}}: a key in that shape gives its client secret. Any
 * other key, an encoded one among them, is kept as it is and gives no credentials; nothing here
 * decodes it.
 */
class ClientKeyParser {

    fun parse(key: String): ClientKey {
        // Text that is not JSON, or has no client.secret, throws JSONException and gives no
        // credentials; the key is still returned as given.
        val secret = try {
            JSONObject(key).getJSONObject("client").getString("secret")
        } catch (e: JSONException) {
            null
        }
        return ClientKey(key, secret?.let { Credentials(it) })
    }

    /**
     * A client key with the credentials read from it, or none when it held none.
     */
    data class ClientKey(val key: String?, val credentials: Credentials?)
}
