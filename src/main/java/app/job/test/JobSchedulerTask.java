/*
 * Turns scheduler callbacks into Android JobScheduler calls. All of them use one fixed job id, and
 * the job runs LongRunningJobService. A retry serializes the job status into a Bundle and
 * schedules a non-persisted job to start once the status's schedule time is reached. Cancellation
 * and readiness both cancel that id, so a pending run is removed. Because every call shares one
 * id, scheduling again replaces any job already pending under it.
 */
package app.job.test;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.opensignal.sdk.data.task.LongRunningJobService;

import app.core.ConfigHolder;
import app.core.CrashReporterHolder.ServiceLocator;
import job.schedule.JobScheduleData;
import app.scheduler.JobListener;
import app.scheduler.JobStatus;
import app.convert.Converter;

@TargetApi(21)
public final class JobSchedulerTask implements JobListener {

    public final ConfigHolder jobStore;
    public final JobScheduler jobScheduler;
    public final Converter<Bundle, JobScheduleData> bundleCache;
    public final Context context;

    public JobSchedulerTask(Context context, ConfigHolder jobStore, JobScheduler jobScheduler, Converter<Bundle, JobScheduleData> bundleCache) {
        this.jobStore = jobStore;
        this.jobScheduler = jobScheduler;
        this.bundleCache = bundleCache;
        this.context = context;
    }

    @Override
    public void onJobRetry(JobStatus jobStatus, int count, boolean enabled) {
        jobStatus.getName();
        ComponentName componentName = new ComponentName(context, LongRunningJobService.class);
        JobScheduleData jobScheduleData = new JobScheduleData(jobStatus);
        Bundle bundle = bundleCache.serialize(jobScheduleData);
        long delayMillis = getDelayMillis(jobStatus);
        JobInfo.Builder builder = new JobInfo.Builder(1122115566, componentName);

        // Example: a scheduleTime 10,000 ms ahead gives a minimum latency of 10,000 and a deadline
        // of 13,000. A time already past gives a delay of 0, no latency and a deadline of 3,000
        // ms.
        if (delayMillis > 0) builder.setMinimumLatency(delayMillis);

        builder.setOverrideDeadline(delayMillis + 3000);
        builder.setPersisted(false);
        // The serialized status is attached only when the config reports support for transient
        // extras. Such extras are not persisted with the job.
        if (jobStore.supportsTransientExtras()) builder.setTransientExtras(bundle);

        jobScheduler.schedule(builder.build());
        jobStatus.getName();
    }

    @Override
    public void onJobCancelled(JobStatus jobStatus) {
        jobScheduler.cancel(1122115566);
    }

    public final long getDelayMillis(JobStatus jobStatus) {
        long scheduledTime = jobStatus.params.scheduleTime;
        if (ServiceLocator.INSTANCE.getClock() == null) throw null;

        // A schedule time already passed gives a negative difference, which is clamped to 0.
        long delayMillis = scheduledTime - System.currentTimeMillis();
        return delayMillis < 0 ? 0 : delayMillis;
    }

    @Override
    public void onJobReady(JobStatus jobStatus) {
        jobScheduler.cancel(1122115566);
    }
}
