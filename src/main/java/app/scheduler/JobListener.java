/*
 * Receives job lifecycle events; JobStateManager calls onJobReady and onJobCancelled.
 */
package app.scheduler;

public interface JobListener {
    void onJobReady(JobStatus task);
    void onJobRetry(JobStatus task, int attemptCount, boolean noConn);
    void onJobCancelled(JobStatus task);
}
