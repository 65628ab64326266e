/*
 * Set-like store of triggers that TriggerManager uses under the store's own monitor.
 */
package app.scheduler.triggers;

import java.util.List;

public interface TriggerStore {

    List<Trigger> getAll();

    void add(Trigger trigger);

    void remove(Trigger trigger);

    boolean contains(Trigger trigger);
}
