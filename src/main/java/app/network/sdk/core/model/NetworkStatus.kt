package app.network.sdk.core.model

/**
 * The sections of a remote config; a section the document leaves out or that fails to read is null.
 */
data class NetworkStatus(
    @JvmField val background: NetworkInfo?,
    @JvmField val tasks: List<SettingValue>?,
    @JvmField val location: LocationConfig?,
    @JvmField val udp: PacketConfig?,
    @JvmField val speedtest: Measurement?,
    @JvmField val video: VideoConfig?,
    @JvmField val reflection: JsonConfig?
)
