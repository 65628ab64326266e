package video.test;

/**
 * Told when a test has finished.
 */
public interface OnFinishListener {
    void onFinish();
}
