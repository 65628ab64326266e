package telephony.cells;

/**
 * Columns of the pressure sensor readings, those that ReportGzipWriter names.
 */
public final class PressureFields {

    private PressureFields() {
    }

    /**
     * Name only; unlike the snapshot enums, it has no type or version.
     */
    public enum PressureField {
        PRESSURE_ACC
    }
}
