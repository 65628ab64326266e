package app.core.network

/**
 * The radio technology of a cell.
 */
enum class CellTechnology {
    /**
     * UNKNOWN comes first, so its ordinal is 0.
     */
    UNKNOWN, GSM, WCDMA, CDMA, EVDO, LTE
}
