/*
 * Decides whether a SignalStatus fix is still within the freshness limit of the stored location
 * config, and holds the completion callback that TaskTimeoutRunnable invokes. The check compares
 * elapsed realtime since the fix against that limit.
 */
package app.task.timeout;

import android.os.Handler;
import android.os.SystemClock;

import app.jobs2.JobScheduler2;
import app.jobs2.StateStore;
import app.jobs2.TimestampFormat;
import app.core.ErrorReporter;
import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.LocationConfig;
import app.network.sdk.core.model.SignalStatus;

public final class TaskTimeoutChecker {

    public JobScheduler2.CompletionListener callback;
    public final TimestampFormat clock;
    public final StateStore config;
    public Handler handler;
    public final ErrorReporter logger;

    public TaskTimeoutChecker(TimestampFormat clock, StateStore config, ErrorReporter logger) {
        this.clock = clock;
        this.config = config;
        this.logger = logger;
    }

    public final LocationConfig getActiveTaskConfig() {
        CellLocation result = config.getConfig();
        // Returns null when no config is stored or it has no inner config, which makes isExpired
        // fall back to its default.
        if (result != null && result.config != null) {
            return result.config.location;
        }
        return null;
    }

    public final boolean isExpired(SignalStatus latestLocation) {
        if (latestLocation == null) return false;

        // Default to 10 minutes if config is missing
        LocationConfig config = getActiveTaskConfig();
        long freshnessLimit = config != null ? config.freshnessTimeMs : (10 * 60 * 1000);

        // A missing fix time counts as 0, so the difference becomes the full elapsed realtime
        // since boot.
        long lastTime = latestLocation.elapsedRealTimeMillis != null ? latestLocation.elapsedRealTimeMillis : 0L;
        if (clock == null) throw null;
        long elapsedRealtime = SystemClock.elapsedRealtime();

        // True means the fix is younger than the limit, e.g. now 700,000 ms and fix 200,000 ms
        // give 500,000 < 600,000, so true.
        return (elapsedRealtime - lastTime) < freshnessLimit;
    }
}
