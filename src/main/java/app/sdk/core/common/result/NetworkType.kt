package app.sdk.core.common.result

/**
 * The kinds of network a cell measurement is taken on, one for each signal it holds.
 */
enum class NetworkType {
    /**
     * Each entry pairs with a signal field of MeasurementRecord, e.g. GSM with gsmSignal.
     */
    GSM, LTE, WCDMA, CDMA, NR, WIFI
}
