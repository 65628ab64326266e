package app.core.videotest

/**
 * The video item a video test plays: its weight, name, resource and quality from the config, and
 * the test length in milliseconds.
 */
data class VideoTestInfo(
    @JvmField val weight: Int,
    @JvmField val name: String?,
    @JvmField val resource: String,
    @JvmField val quality: String,
    @JvmField val testLength: Long
)
