/*
 * Contract for adding long task ids, reading them back as a list, and clearing them.
 */
package app.jobs2;

import java.util.List;

public interface IdQueue {

    void addId(long taskId);

    void clear();

    List<Long> getIds();

}
