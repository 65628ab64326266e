/*
 * Base for tasks that track a lifecycle state, a lazily generated id and the name and time of
 * their last transition. start2, onFailure and stop each set these fields and then notify
 * listener3, if one is set, passing the task's type.
 */
package app.task;

import kotlin.random.Random;

public abstract class BaseTask {

    public final TaskConfig idSource; 
    public String extra;
    public long id;
    public TaskStatus state;
    public String taskName;
    public long timestamp;

    public BaseTask(TaskConfig idSource) {
        this.idSource = idSource;
        this.state = TaskStatus.READY;
        // -1 marks both id and timestamp as not yet set; getId2 replaces the id on its first call
        // and then returns the same value.
        this.id = -1;
        this.timestamp = -1;
    }

    public abstract String getType();
    
    // Lazily assigns a random id on first use.
    public final long getId2() {
        if (this.id == -1) {
            TaskConfig idSource = this.idSource;
            if (idSource == null) throw null;
            this.id = Math.abs(Random.Default.nextLong());
        }
        return this.id;
    }

    public String getName() {
        // Until start2 or another transition sets a name, a fixed placeholder is returned.
        if(taskName == null) {
            return "unknown_task_name";
        }
        return taskName;
    }

    public TaskListener listener3;

    public void start2(long timestamp, String taskName, String extra, boolean reset) {
        this.state = TaskStatus.STARTED;
        this.timestamp = timestamp;
        this.taskName = taskName;
        this.extra = extra;
        if(listener3 != null) {
            listener3.onTaskStarted(getType());
        }
    }

    /**
     * Ends the task with an error: the listener is told the task could not complete.
     */
    public void onFailure(long timestamp, String taskName) {
        this.timestamp = timestamp;
        this.taskName = taskName;
        this.state = TaskStatus.ERROR;
        if (listener3 != null) {
            // Failure goes out through onTaskStartedWith with a tagged message, e.g. name ping at
            // 1000 gives [ping:1000] Failed.
            listener3.onTaskStartedWith(getType(), "[" + taskName + ':' + timestamp + "] Failed");
        }
    }

    public void stop(long timestamp, String taskName) {
        this.timestamp = timestamp;
        this.taskName = taskName;
        this.state = TaskStatus.STOPPED;
        if(listener3 != null) {
            listener3.onTaskStopped(getType());
        }
        // The listener is dropped after stop, so later transitions notify no one until listener3
        // is set again.
        this.listener3 = null;
    }
}
