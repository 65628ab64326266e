package app.collection.init

import java.security.InvalidKeyException

/**
 * The cipher of the SDK's API keys. This build holds no key for it, so it decodes nothing.
 */
class ApiKeyCipher {

    @Throws(InvalidKeyException::class)
    fun decrypt(encoded: String): String {
        // Every call throws InvalidKeyException, whatever the encoded string.
        throw InvalidKeyException("No key is held to decode the API key")
    }
}
