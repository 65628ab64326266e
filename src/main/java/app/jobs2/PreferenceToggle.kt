package app.jobs2

import android.content.SharedPreferences

/**
 * A switch kept under one key of the preferences; off until set.
 */
class PreferenceToggle(private val preferences: SharedPreferences, private val key: String) : Toggle {

    override fun isOn(): Boolean = preferences.getBoolean(key, false)

    override fun setOn(on: Boolean) {
        // apply writes in the background, yet isOn sees the new value at once.
        preferences.edit().putBoolean(key, on).apply()
    }
}
