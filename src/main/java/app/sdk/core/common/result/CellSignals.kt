package app.sdk.core.common.result

/**
 * What a measurement saw of the cells: the network type's name, the primary, neighbour and
 * secondary cells, and the signal of each kind of network.
 */
data class CellSignals(
    @JvmField val networkTypeName: String,
    @JvmField val primaryCells: List<NameValue>,
    @JvmField val neighbourCells: List<NameValue>,
    @JvmField val secondaryCells: List<NameValue>,
    @JvmField val gsm: Int?,
    @JvmField val lte: Int?,
    @JvmField val wcdma: Int?,
    @JvmField val cdma: Int?,
    @JvmField val nr: Int?,
    @JvmField val wifi: Int?
)
