package app.collection.tools

import android.content.Context
import android.content.SharedPreferences
import app.sdk.util.appContext

/**
 * The SDK's own preferences, read from the context the SDK was given.
 */
class SdkPreferences {

    /**
     * Throws while appContext is null; it is read again on every call.
     */
    fun getSharedPreferences(): SharedPreferences =
        appContext!!.getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE)

    object Holder {
        @JvmField
        val INSTANCE = SdkPreferences()
    }
}
