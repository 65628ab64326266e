package telephony.cells;

/**
 * Columns of the location readings, those that ReportGzipWriter names.
 */
public final class LocationFields {

    private LocationFields() {
    }

    public enum LocationField {
        LOC_AGE
    }
}
