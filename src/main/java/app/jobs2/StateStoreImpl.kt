package app.jobs2

import android.content.SharedPreferences
import app.convert.Converter
import app.network.sdk.core.model.CellLocation
import app.network.sdk.core.model.ConfigResult
import app.network.sdk.core.model.SettingValue

/**
 * Keeps the last good remote config, saved as its document so that it outlives the process, and
 * the SDK's long values beside it. Long writes wait in memory until commit.
 */
class StateStoreImpl(
    private val preferences: SharedPreferences,
    private val converter: Converter<String?, ConfigResult?>
) : StateStore {

    private val pending = HashMap<String, Long>()
    private var config: CellLocation? = null

    /**
     * A pending value wins over the stored one; a key set in neither reads as 0.
     */
    @Synchronized
    override fun getLong(key: String): Long = pending[key] ?: preferences.getLong(key, 0L)

    /**
     * The config's task of that name, or null.
     */
    override fun getValue(key: String): SettingValue? = getConfig()?.config?.tasks?.firstOrNull { it.name == key }

    @Synchronized
    override fun putLong(key: String, value: Long) {
        // Not stored in the preferences until commit.
        pending[key] = value
    }

    @Synchronized
    override fun contains(key: String): Boolean = pending.containsKey(key) || preferences.contains(key)

    @Synchronized
    override fun commit() {
        val editor = preferences.edit()
        pending.forEach { (key, value) -> editor.putLong(key, value) }
        // One apply writes all pending longs together, and the map is emptied afterwards.
        editor.apply()
        pending.clear()
    }

    @Synchronized
    override fun isDirty(): Boolean = pending.isNotEmpty()

    /**
     * Read back from the saved document the first time; null while no config was ever stored.
     */
    @Synchronized
    override fun getConfig(): CellLocation? {
        if (config == null) {
            // A missing or unreadable document, or another result kind, leaves config null, so the
            // read is tried again on the next call.
            config = (converter.deserialize(preferences.getString(KEY_CONFIG, null)) as? ConfigResult.ConfigListener)?.config
        }
        return config
    }

    override fun setEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /**
     * Takes a newly read config as the current one.
     */
    @Synchronized
    override fun saveConfig(result: ConfigResult.ConfigListener) {
        // Set before the write, so getConfig returns the new config at once.
        config = result.config
        preferences.edit().putString(KEY_CONFIG, converter.serialize(result)).apply()
    }

    @Synchronized
    override fun reset() {
        config = null
        pending.clear()
        // Clears every key in these preferences, the enabled flag included.
        preferences.edit().clear().apply()
    }

    override fun close() {
        // Closing writes out any pending longs.
        commit()
    }

    private companion object {
        const val KEY_CONFIG = "config"
        const val KEY_ENABLED = "enabled"
    }
}
