package app.monitor

import app.sdk.core.common.storage.prefs.KeyValueStore

/**
 * Holds the SDK's key-value store, where the device values it keeps across starts are written.
 */
class Clock(@JvmField val storage: KeyValueStore)
