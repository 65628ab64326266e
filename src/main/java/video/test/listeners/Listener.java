package video.test.listeners;

/**
 * A device listener that must run while a test runs.
 */
public interface Listener {
}
