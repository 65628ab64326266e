/*
 * Checks a job's start triggers in iteration order and returns false at the first unsatisfied one;
 * a job with no start triggers matches.
 */
package app.scheduler.triggers;

import app.scheduler.JobStatus;

import java.util.Iterator;

public final class TriggerMatcher {
    public final boolean allTriggersMatch(JobStatus Task) {
        Iterator iterator = Task.startTriggers.iterator();

        while(iterator.hasNext()) {
            Trigger trigger = (Trigger)iterator.next();
            Task.describe();
            trigger.getClass().getSimpleName();
            Task.describe();
            trigger.isSatisfied();
            // isSatisfied runs twice per trigger, and only this second result decides.
            if (!trigger.isSatisfied()) {
                StringBuilder message = new StringBuilder();
                message.append(Task.describe());
                message.append(" failed matching trigger ");
                message.append(trigger.getClass().getSimpleName());
                message.append(" for ");
                message.append(trigger.getTriggerKey());
                message.toString();
                return false;
            }
        }

        Task.describe();
        return true;
    }
}
