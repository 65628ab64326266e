/*
 * Persistence contract for JobStatus rows: insert, upsert and replace return longs, the two
 * deletes return ints, and lookups work by JobStatus, by name, by pending state or by counting
 * Trigger matches.
 */
package app.jobs2;

import java.util.List;

import app.scheduler.JobStatus;
import app.scheduler.triggers.Trigger;

public interface TaskDao {

    long insert(JobStatus jobStatus);

    long upsert(JobStatus jobStatus);

    JobStatus findTask(JobStatus jobStatus);

    JobStatus markRunning(JobStatus jobStatus);

    JobStatus findByName(String name);

    List<JobStatus> getPending();

    List<JobStatus> getAll();

    int countMatching(Trigger jobTrigger);

    long replace(JobStatus jobItem);

    int deleteTask(JobStatus jobItem);

    boolean contains(JobStatus jobItem);

    int getExecuteCount(JobStatus jobItem);

    JobStatus markFlagged(JobStatus jobItem);

    int deleteRunning(JobStatus jobItem);

}
