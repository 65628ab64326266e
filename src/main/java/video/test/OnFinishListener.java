package video.test;

/**
 * Told when a test is done.
 */
public interface OnFinishListener {

    /**
     * Runs on the thread that finishes the test, or at once on the one adding a listener late.
     */
    void onFinish();
}
