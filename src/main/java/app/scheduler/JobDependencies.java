/*
 * Holds three collaborators in final public fields. JobEvaluator.isLateForNetwork reads the Wi-Fi
 * network state from timeSource and checks whether trigger is satisfied.
 */
package app.scheduler;

import app.jobs2.TimestampFormat;
import app.monitor.SettingsProvider;
import app.scheduler.triggers.Trigger;

public final class JobDependencies {
    public final TimestampFormat connectivityChecker;
    public final SettingsProvider timeSource;
    public final Trigger trigger;

    public JobDependencies(TimestampFormat connectivityChecker, SettingsProvider timeSource, Trigger trigger) {
        this.connectivityChecker = connectivityChecker;
        this.timeSource = timeSource;
        this.trigger = trigger;
    }
}
