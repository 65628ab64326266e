/*
 * Keeps lists of PendingItem per job id. Every read and write locks the map itself, so calls from
 * different threads do not interleave.
 */
package app.monitor;

import java.util.HashMap;
import java.util.List;

import app.jobs2.ItemStore;
import app.tests.result.PendingItem;
import kotlin.Unit;

public final class JobResultCache implements ItemStore {

    public final HashMap<Long, List<PendingItem>> resultsByJobId = new HashMap<>();

    @Override
    public void putItems(long jobId, List<PendingItem> items) {
        synchronized (resultsByJobId) {
            // A second put for the same id replaces the earlier list rather than merging with it.
            resultsByJobId.put( jobId, items);
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public void deleteItems(long jobId) {
        synchronized (resultsByJobId) {
            List<PendingItem> removed = resultsByJobId.remove(jobId);
        }
    }

    @Override
    public List<PendingItem> getItems(long jobId) {
        synchronized (resultsByJobId) {
            // Returns the stored list itself, not a copy, or null for an unknown or deleted id.
            return resultsByJobId.get(jobId);
        }
    }
}
