package telephony.cells;

/**
 * Columns of the data usage readings, those that ReportGzipWriter names.
 */
public final class DataUsageFields {

    private DataUsageFields() {
    }

    public enum DataUsageField {
        /**
         * Each measure comes as a WIFI and CELL pair; ordinals follow this order, so inserting a
         * constant shifts every later one.
         */
        DT_DELTA_TX_BYTES_WIFI,
        DT_DELTA_TX_BYTES_CELL,
        DT_DELTA_TX_DROPS_WIFI,
        DT_DELTA_TX_DROPS_CELL,
        DT_DELTA_TX_PACKETS_WIFI,
        DT_DELTA_TX_PACKETS_CELL,
        DT_DELTA_RX_BYTES_WIFI,
        DT_DELTA_RX_BYTES_CELL,
        DT_DELTA_RX_DROPS_WIFI,
        DT_DELTA_RX_DROPS_CELL,
        DT_DELTA_RX_PACKETS_WIFI,
        DT_DELTA_RX_PACKETS_CELL,
        DT_TOT_TX_BYTES_WIFI,
        DT_TOT_TX_BYTES_CELL,
        DT_TOT_TX_DROPS_WIFI,
        DT_TOT_TX_DROPS_CELL,
        DT_TOT_TX_PACKETS_WIFI,
        DT_TOT_TX_PACKETS_CELL,
        DT_TOT_RX_BYTES_WIFI,
        DT_TOT_RX_BYTES_CELL,
        DT_TOT_RX_DROPS_WIFI,
        DT_TOT_RX_DROPS_CELL,
        DT_TOT_RX_PACKETS_WIFI,
        DT_TOT_RX_PACKETS_CELL
    }
}
