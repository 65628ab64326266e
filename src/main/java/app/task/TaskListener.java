/*
 * Callbacks keyed by a task's type string; BaseTask invokes the started, started-with and stopped
 * methods on its transitions.
 */
package app.task;

public interface TaskListener {

    public void onTaskStarted(String handle);
    
    public void onTaskStartedWith(String handle, String extra);

    public void onTaskFinished(String handle, CallbackHandle result);

    public void onTaskStopped(String handle);
    
    public void onTaskStoppedWithResult(String handle, CallbackHandle result);
}
