/*
 * Hands out JobParameters by job id; each stored entry is removed when returned, so a repeat or
 * unknown lookup gives null.
 */
package app.monitor;

import android.app.job.JobParameters;

import app.jobs2.JobParamsFactory;

import java.util.HashMap;

public final class JobParamCache implements JobParamsFactory {
    public final HashMap<Long, JobParameters> jobParams = new HashMap<>();

    @Override
    public JobParameters createJobParameters(long jobId) {
        return jobParams.remove(jobId);
    }
}
