package telephony.cells;

/**
 * Columns of the signal strength readings, those that ReportGzipWriter names.
 */
public final class SignalFields {

    private SignalFields() {
    }

    public enum SignalField {
        CDMA_ECIO,
        CDMA_DBM,
        EVDO_DBM,
        EVDO_ECIO,
        EVDO_SNR,
        GSM_BIT_ERROR_RATE,
        GSM_SIGNAL_STRENGTH
    }
}
