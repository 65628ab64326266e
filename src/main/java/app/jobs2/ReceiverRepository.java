/*
 * Persistence contract for Priority values: check whether one is stored, add it, or remove it.
 */
package app.jobs2;

import app.receiver.factory.Priority;

public interface ReceiverRepository {

    boolean isRegistered(Priority type);
    long addReceiver(Priority type);
    int removeReceiver(Priority type);

}
