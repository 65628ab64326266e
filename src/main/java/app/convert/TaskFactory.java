/*
 * Builds a ready JobStatus from a SettingValue model. It derives an id from the clock and the
 * model name, turns the schedule into JobParameters2 through the injected mapper, asks deviceInfo
 * for a task per job name and networkInfo for a trigger per parsed trigger string. It then hands
 * these, together with the shared stores, toggle, logger, dependencies and notifier, to the new
 * JobStatus. Most fields are only passed through, and the factory changes no state between calls.
 */
package app.convert;

import java.util.ArrayList;

import app.jobs2.ChangeNotifier;
import app.jobs2.ItemStore;
import app.jobs2.TaskRepository;
import app.jobs2.TimestampFormat;
import app.jobs2.Toggle;
import app.monitor.JobStateStore;
import app.network.sdk.core.model.SettingValue;
import app.network.sdk.core.model.TaskSchedule;
import app.scheduler.JobState;
import app.scheduler.JobStatus;
import app.scheduler.triggers.Trigger;
import app.task.BaseTask;
import app.task.retry.JobParameters2;
import app.tests.TaskResultFactory;
import app.test.config.TestDependencies;
import app.triggers.BatteryState;
import app.triggers.TriggerFactory;

public final class TaskFactory implements Mapper {

    public final TimestampFormat clock;
    public final TriggerFactory networkInfo;
    public final TaskResultFactory deviceInfo;
    public final TaskRepository taskRegistry;
    
    public final Mapper<TaskSchedule, JobParameters2> configConverter;

    public final ItemStore storage;
    public final Toggle scheduler;
    public final JobStateStore logger;
    public final TestDependencies network;
    
    public final ChangeNotifier sessionFactory;

    public TaskFactory(
        TimestampFormat clock,
        TriggerFactory networkInfo,
        TaskResultFactory deviceInfo,
        TaskRepository taskRegistry,
        Mapper<? super TaskSchedule, JobParameters2> configConverter,
        ItemStore storage,
        Toggle scheduler,
        JobStateStore logger,
        TestDependencies network,
        ChangeNotifier sessionFactory
    ) {
        this.clock = clock;
        this.networkInfo = networkInfo;
        this.deviceInfo = deviceInfo;
        this.taskRegistry = taskRegistry;
        // A mapper that accepts any supertype of TaskSchedule can take a TaskSchedule, so it is
        // stored under the narrower type that encode calls with model.schedule.
        this.configConverter = (Mapper<TaskSchedule, JobParameters2>) configConverter;
        this.storage = storage;
        this.scheduler = scheduler;
        this.logger = logger;
        this.network = network;
        this.sessionFactory = sessionFactory;
    }

    @Override
    public Object encode(Object input) {
        SettingValue model = (SettingValue) input;
        
        // The id is wall-clock millis plus the name's hash, e.g. 1,000,000 + 42 = 1,000,042; a
        // negative hash lowers it, and two builds for one group in the same millisecond get the
        // same id.
        long hashCode = model.name.hashCode();
        // A null clock throws NullPointerException here even though the time is read from System
        // directly.
        if (clock == null) throw null;
        long id = System.currentTimeMillis();
        long finalId = id + hashCode;
        
        // The model name serves as the group id and the data endpoint as the job name.
        String groupId = model.name;
        String name = model.dataEndpoint;
        
        JobParameters2 configResultObj = configConverter.encode(model.schedule);
        
        ArrayList<BaseTask> tasks = new ArrayList<BaseTask>();
        // Names the factory returns null for are dropped, so the task list may be shorter than
        // model.jobs.
        for (Object id_obj : model.jobs) {
            // Each job entry must be a String; any other element throws ClassCastException.
            String id_str = (String) id_obj;
            Object result = deviceInfo.createTask(id_str);
            BaseTask task = (BaseTask) result;
            
            if (task != null) {
                tasks.add(task);
            }
        }

        ArrayList<Trigger> triggers = new ArrayList();
        // Each trigger string is parsed to a BatteryState; strings that do not parse, and states
        // the factory maps to null, are skipped, and list order follows the model.
        for (Object id_obj : model.executionTriggers) {
            String id_str = (String) id_obj;
            Object batteryObj = BatteryState.Companion.parse(id_str);
            
            Trigger result = null;
            if (batteryObj != null) {
                result = networkInfo.createTrigger((BatteryState) batteryObj);
            }
            if (result != null) {
                triggers.add(result);
            }
        }

        ArrayList<Trigger> secondaryTriggers = new ArrayList();
        // Interruption triggers follow the same parse-and-skip rules but go into a separate list.
        for (Object id_obj : model.interruptionTriggers) {
            String id_str = (String) id_obj;
            Object batteryObj = BatteryState.Companion.parse(id_str);
            
            Trigger result = null;
            if (batteryObj != null) {
                result = networkInfo.createTrigger((BatteryState) batteryObj);
            }
            if (result != null) {
                secondaryTriggers.add(result);
            }
        }

        // The model's network-intensive flag is what JobStatus receives in this position.
        boolean enabled = model.isNetworkIntensive;

        // Every built job starts in JobState.READY with the two following flags false.
        return new JobStatus(
            finalId, 
            groupId, 
            name, 
            triggers, 
            secondaryTriggers, 
            configResultObj, 
            tasks, 
            taskRegistry, 
            storage, 
            scheduler, 
            network, 
            logger, 
            sessionFactory, 
            JobState.READY,
            false,
            false, 
            enabled, 
            model.rescheduleOnFailFromThisTaskOnwards
        );
    }
}
