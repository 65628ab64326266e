package telephony.cells;

/**
 * Columns of the light sensor readings, those that ReportGzipWriter names.
 */
public final class LightFields {

    private LightFields() {
    }

    /**
     * Name only; it carries no type or version and is not a snapshot column.
     */
    public enum LightField {
        LIGHT_ACC
    }
}
