/*
 * Holds the outcome of a config update step as a callback handle. It carries the test id, server
 * id and event time given to the constructor, a creation time taken at construction, and the
 * UPDATE_CONFIG type name.
 */
package app.tests.result;

import app.task.CallbackHandle;
import app.tests.TaskType;
import org.json.JSONObject;

public final class ConfigUpdateResult extends CallbackHandle {
    public final long creationTime;
    public final long eventTime;
    public final String serverId;
    public final long testId;
    public final String type;

    public ConfigUpdateResult(long j, String str, long j2) {
        this.testId = j;
        this.serverId = str;
        this.eventTime = j2;
        // creationTime is read from the clock here, so it records the moment of construction,
        // separate from eventTime.
        this.creationTime = System.currentTimeMillis();
        this.type = TaskType.UPDATE_CONFIG.name();
    }

    @Override
    public long getCreationTime() {
        return this.creationTime;
    }

    @Override
    public String getName() {
        // This result has no name, so callers get null.
        return null;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public long getTestId() {
        return this.testId;
    }

    @Override
    public String getServerName() {
        return this.serverId;
    }

    @Override
    public long getEventTime() {
        return this.eventTime;
    }

    /**
     * Adds nothing to the JSON object.
     */
    @Override
    public void populate(JSONObject json) {
    }
}
