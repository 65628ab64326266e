package app.collection.init

/**
 * Turns an encoded API key into the JSON it holds, through the cipher.
 */
class ApiKeyDecoder(private val cipher: ApiKeyCipher) {

    /**
     * Any exception from the cipher passes straight through to the caller.
     */
    fun decode(apiKey: String): String = cipher.decrypt(apiKey)
}
