package app.sdk.core.engine.model

/**
 * The SDK's secret, as the server is sent it.
 */
data class Credentials(val secret: String)
