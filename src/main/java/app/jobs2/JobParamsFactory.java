/*
 * Builds an Android JobParameters instance from a single long timeout value.
 */
package app.jobs2;

import android.app.job.JobParameters;

public interface JobParamsFactory {

    JobParameters createJobParameters(long timeout);

}
