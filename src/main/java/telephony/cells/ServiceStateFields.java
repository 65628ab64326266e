package telephony.cells;

/**
 * Columns of the service state readings, those that ReportGzipWriter names.
 */
public final class ServiceStateFields {

    private ServiceStateFields() {
    }

    public enum ServiceStateField {
        SS_STATE
    }
}
