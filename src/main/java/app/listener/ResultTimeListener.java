package app.listener;

/**
 * Shows a result's time, which its presenter keeps current.
 */
public interface ResultTimeListener {
}
