package app.monitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds an atomic boolean that starts false; reset sets it back to false.
 */
public final class ResetFlag {

    public AtomicBoolean flag = new AtomicBoolean(false);

    public final void reset() {
        flag.set(false);
    }

}
