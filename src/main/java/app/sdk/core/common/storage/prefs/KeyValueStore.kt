package app.sdk.core.common.storage.prefs

/**
 * Keeps the SDK's single values under their keys.
 */
interface KeyValueStore {

    fun getString(key: String, default: String?): String?

    fun store(key: String, value: String)

    /**
     * Only String and Boolean values can be stored. Other types need converting to one of them.
     */
    fun getBoolean(key: String, default: Boolean): Boolean

    fun store(key: String, value: Boolean)
}
