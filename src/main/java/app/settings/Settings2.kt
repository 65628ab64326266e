package app.settings

import app.collection.tools.SdkPreferences

/**
 * The legacy SDK's settings that its reports are sent with.
 */
class Settings2 {

    /**
     * Where the SDK sends its reports, as its key gave it; null until a key has been read.
     */
    fun getDataEndpoint(): String? =
        SdkPreferences.Holder.INSTANCE.getSharedPreferences().getString("data_endpoint", null)?.takeIf { it.isNotEmpty() }
}
