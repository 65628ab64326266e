package telephony.cells;

/**
 * Columns of the time readings, those that ReportGzipWriter names.
 */
public final class TimeFields {

    private TimeFields() {
    }

    /**
     * Name only; it carries no type or version like the snapshot enums do.
     */
    public enum TimeField {
        TIME
    }
}
