package app.test.config;

/**
 * A change that a ChangeNotifier passes on; it carries nothing of its own.
 */
public final class ChangeEvent {
}
