/*
 * Persists CallbackHandle entries and addresses stored ones by a long task id paired with a method
 * name.
 */
package app.jobs2;

import java.util.List;

import app.task.CallbackHandle;

public interface TaskRepository {

    long insert(CallbackHandle method);
    void deleteTasks(long taskId, String methodName);
    List<CallbackHandle> getAll();
    boolean exists(long taskId, String methodName);

}
