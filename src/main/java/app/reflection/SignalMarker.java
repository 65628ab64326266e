package app.reflection;

/**
 * Marks the parameters that a signal reading is taken with.
 */
public interface SignalMarker {
}
