package app.network.sdk.core.model

/**
 * How the speed test picks its servers, and the servers to pick from.
 */
data class SignalSnapshot(
    @JvmField val threshold: Int,
    @JvmField val threshold2g: Int,
    @JvmField val threshold2gp: Int,
    @JvmField val threshold3g: Int,
    @JvmField val threshold3gp: Int,
    @JvmField val threshold4g: Int,
    @JvmField val selectionMethod: String,
    @JvmField val waitForDnsResolution: Boolean,
    @JvmField val downloadServers: List<CellEntry>,
    @JvmField val uploadServers: List<CellEntry>,
    @JvmField val latencyServers: List<CellEntry>
)
