package app.sdk.core.engine

import app.sdk.core.engine.model.Credentials

/**
 * Reads the credentials out of a client key. The key's own format is not known here, so a
 * non-empty key is taken whole as the secret.
 */
class ClientKeyParser {

    fun parse(key: String): ClientKey = ClientKey(key, if (key.isEmpty()) null else Credentials(key))

    /**
     * A client key with the credentials read from it, or none when it held none.
     */
    data class ClientKey(val key: String?, val credentials: Credentials?)
}
