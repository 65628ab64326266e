package video.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import video.test.listeners.Listener;

/**
 * A test of the legacy SDK: it is performed with an instruction and tells its finish listeners
 * when it is done. A listener added after the finish hears it at once.
 */
public class BaseTest {
    private final List<OnFinishListener> finishListeners = new ArrayList<>();
    private boolean finished;

    /**
     * Rearms the test under the same lock, so listeners added afterwards wait for the next finish.
     */
    public void perform(TestInstruction instruction) {
        synchronized (finishListeners) {
            finished = false;
        }
    }

    public void addOnFinishListener(OnFinishListener listener) {
        boolean done;
        synchronized (finishListeners) {
            finishListeners.add(listener);
            done = finished;
        }
        // Called outside the lock, so a slow listener does not hold up other threads adding
        // listeners.
        if (done) {
            listener.onFinish();
        }
    }

    /**
     * Listeners are never removed, so a second finish tells all of them again.
     */
    public void finish() {
        List<OnFinishListener> listeners;
        synchronized (finishListeners) {
            finished = true;
            // Copied under the lock, so listeners added during the callbacks don't disturb the
            // loop; they see finished and call themselves.
            listeners = new ArrayList<>(finishListeners);
        }
        for (OnFinishListener listener : listeners) {
            listener.onFinish();
        }
    }

    /** Ends the test. */
    public void stop() {
        finish();
    }

    /**
     * Null for a test that is none of the types.
     */
    public TestType getType() {
        return null;
    }

    public int getTimeRequired() {
        return 0;
    }

    public Set<Listener> getRequiredListeners() {
        return Collections.emptySet();
    }
}
