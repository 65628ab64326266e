package app.sdk.core.common.result

/**
 * One cell of a measurement: its name and value.
 */
data class NameValue(@JvmField val name: String, @JvmField val value: String?)
