package video.test;

/**
 * How a test is to be run: whether it stores its results.
 */
public class TestInstruction {
    public boolean storeResults = true;

    public TestInstruction() {
    }

    public TestInstruction(TestInstruction other) {
        this.storeResults = other.storeResults;
    }
}
