/*
 * Scheduling, reporting and cancelling of jobs, plus registration of callback handles keyed by
 * calling package and handle id prefix. Only scheduleJob declares the Android RemoteException.
 */
package app.scheduler;

import android.os.RemoteException;

import app.task.CallbackHandle;

public interface RemoteJobService {
    void scheduleJob(String packageName, JobStatus task) throws RemoteException;
    void scheduleJobWithCallback(String callingPackage, JobStatus task, CallbackHandle handle);
    void registerCallback(String callingPackage, String handleIdPrefix, CallbackHandle handle, boolean someFlag);
    void reportJob(String callingPackage, String handleIdPrefix, JobStatus task, String reason);
    void cancelJob(String callingPackage, JobStatus task);
    void unregisterCallback(String callingPackage, String handleIdPrefix, CallbackHandle handle, boolean someFlag);
}
