package sdk.collection.core.monitor;

/**
 * Marks a receiver that is not registered itself: a shared receiver hears its broadcast and hands
 * it on while the receiver is started.
 */
public interface ManagedReceiver {
}
