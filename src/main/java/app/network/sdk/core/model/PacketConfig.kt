package app.network.sdk.core.model

/**
 * The config's 'udp' section.
 */
data class PacketConfig(
    @JvmField val accountForPacketDuplication: Boolean,
    @JvmField val useHeaderSizeInTimeoutCalculation: Boolean,
    @JvmField val useSchedulerToSendPackets: Boolean,
    @JvmField val tests: List<TestSpec>,
    @JvmField val packetSendingOffsetEnabled: Boolean
)
