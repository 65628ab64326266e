package app.core.player.video

/**
 * An event the player logged during playback, with its value if any.
 */
data class CustomEvent(@JvmField val name: String, @JvmField val value: Any?)
