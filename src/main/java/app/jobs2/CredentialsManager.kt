/*
 * Keeps SDK credentials in an in-memory cache backed by a secret string in the key-value store. On
 * a cache miss, reads parse the stored secret, and a save both persists the secret and fills the
 * cache.
 */
package app.jobs2

import app.sdk.core.common.storage.prefs.KeyValueStore
import app.sdk.core.engine.ClientKeyParser
import app.sdk.core.engine.ClientKeyParser.ClientKey
import app.sdk.core.engine.model.Credentials

class CredentialsManager(
    val storage: KeyValueStore,
    val repository: ClientKeyParser
) {
    fun getCredentials(): Credentials? {
        if (credentials != null) {
            return credentials
        }
        val key = getSecret()
        if (key == null) return null
        val key2 = repository.parse(key)
        val credentials = key2.credentials
        // A null parse result is not cached, so later calls read and parse the stored secret
        // again.
        if (credentials != null) {
            this.credentials = credentials
        }
        return this.credentials
    }

    fun getSecret(): String? {
        return storage.getString("sdk_secret", null as String?)
    }

    fun saveCredentials(key: ClientKey) {
        val value = key.key
        val credentials = key.credentials
        if (value != null && credentials != null) {
            // Skips the storage write when the stored secret already matches, but the cache is
            // still replaced.
            if (getSecret() != value) {
                storage.store("sdk_secret", value)
            }
            this.credentials = credentials
        }
    }

    private var credentials: Credentials? = null
}
