package measurement.sdk.base.core.platform.status;

/**
 * State of a reading.
 */
public enum Status {
    /**
     * The only state a reading can report.
     */
    EMPTY
}
