package telephony.cells;

/**
 * Columns of the temperature sensor readings, those that ReportGzipWriter names.
 */
public final class TemperatureFields {

    private TemperatureFields() {
    }

    /**
     * Name only, with no type or version; it is not a snapshot column.
     */
    public enum TemperatureField {
        TEMPERATURE_ACC
    }
}
