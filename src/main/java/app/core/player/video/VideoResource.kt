package app.core.player.video

/**
 * The media address a video test plays; an empty or missing address is not valid.
 */
class VideoResource(@JvmField val resource: String?) {

    /**
     * Only null or zero length fail; an address of spaces passes.
     */
    val isValid: Boolean
        get() = !resource.isNullOrEmpty()
}
