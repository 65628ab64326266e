package sdk.core.video;

/**
 * A source without an address: playing it ends the test at once.
 */
public class EmptyVideoSource extends VideoSource {
    public EmptyVideoSource() {
        // An empty address; playing it ends the test at once rather than loading anything.
        super("");
    }
}
