/*
 * Keyed by a long task id, stores, reads and deletes lists of PendingItem records.
 */
package app.jobs2;

import java.util.List;

import app.tests.result.PendingItem;

public interface ItemStore {

    List<PendingItem> getItems(long taskId);
    void putItems(long taskId, List<PendingItem> records);
    void deleteItems(long taskId);

}
