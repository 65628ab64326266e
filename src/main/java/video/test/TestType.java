package video.test;

/**
 * The kinds of legacy test.
 */
public enum TestType {
    VIDEO
}
