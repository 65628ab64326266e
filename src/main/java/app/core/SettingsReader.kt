package app.core

import android.content.ContentResolver

/**
 * Reads the device's settings, with the SDK-level checks that say where each is kept.
 */
class SettingsReader(@JvmField val sdk: ConfigHolder, @JvmField val contentResolver: ContentResolver)
