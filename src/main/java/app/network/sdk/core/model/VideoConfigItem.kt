package app.network.sdk.core.model

/**
 * One video of the 'video' section, picked with the given weight out of 100.
 */
data class VideoConfigItem(
    @JvmField val weight: Int,
    @JvmField val name: String?,
    @JvmField val resource: String,
    @JvmField val quality: String
)
