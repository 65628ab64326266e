package sdk.collection.core.monitor;

/**
 * Something the SDK switches on and off: a receiver, a sensor or a flag.
 */
public interface Monitor {

    void startMonitoring();

    void stopMonitoring();
}
