package video.test;

/**
 * The legacy SDK's measurements.
 */
public enum TestType {
    /**
     * BaseTest.getType returns null, not a constant, for a test of no type.
     */
    CORE,
    CORE_X_REPORT,
    VIDEO
}
