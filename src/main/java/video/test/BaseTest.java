package video.test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test of the legacy SDK: perform() runs it, finish() tells its finish listeners that it ended.
 */
public class BaseTest {

    private final List<OnFinishListener> finishListeners = new CopyOnWriteArrayList<>();

    public void perform(TestInstruction instruction) {
    }

    public void addOnFinishListener(OnFinishListener listener) {
        finishListeners.add(listener);
    }

    public void finish() {
        for (OnFinishListener listener : finishListeners) {
            listener.onFinish();
        }
    }

    /** Ends the test. */
    public void stop() {
        finish();
    }
}
