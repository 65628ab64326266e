package telephony.cells;

/**
 * Columns of the humidity sensor readings, those that ReportGzipWriter names.
 */
public final class HumidityFields {

    private HumidityFields() {
    }

    /**
     * Holds no type or version, so it cannot be a snapshot column.
     */
    public enum HumidityField {
        HUMIDITY_ACC
    }
}
