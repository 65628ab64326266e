package video.test;

/**
 * How a test is to be performed: whether it stores its results.
 */
public class TestInstruction {
    public boolean storeResults = true;

    public TestInstruction() {
    }

    /**
     * Copies only storeResults; a subclass's own fields are not carried over.
     */
    public TestInstruction(TestInstruction instruction) {
        this.storeResults = instruction.storeResults;
    }
}
