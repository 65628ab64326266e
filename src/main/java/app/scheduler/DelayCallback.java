/*
 * Callback that receives a delay value once that delay has elapsed.
 */
package app.scheduler;

public interface DelayCallback {
    void onDelayElapsed(long delay);
}
