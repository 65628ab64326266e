/*
 * Tracks JobStatus items: enqueue, release and clear them, and check by a long tag whether one is
 * scheduled.
 */
package app.jobs2;

import app.scheduler.JobStatus;

public interface TaskQueue {

    boolean isScheduled(long tag);

    void enqueue(JobStatus jobStatus);
    void release(JobStatus jobStatus);
    void clear();

}
