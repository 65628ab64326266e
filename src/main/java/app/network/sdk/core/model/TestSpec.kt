package app.network.sdk.core.model

/**
 * One UDP test of the 'udp' section.
 */
data class TestSpec(
    @JvmField val echoFactor: Int,
    @JvmField val localPort: Int,
    @JvmField val numberPacketsToSend: Int,
    @JvmField val packetHeaderSizeBytes: Int,
    @JvmField val payloadLengthBytes: Int,
    @JvmField val remotePort: Int,
    @JvmField val targetSendRateKbps: Int,
    @JvmField val testName: String,
    @JvmField val url: String
)
