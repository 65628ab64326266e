package app.collection.init

/**
 * The config the SDK is initialised with: its encoded API key.
 */
class ConfigKey(val apiKey: String)
