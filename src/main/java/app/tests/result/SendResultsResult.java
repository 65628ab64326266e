/*
 * Records that a send-results step finished, as a callback handle. It carries the test id, server
 * name and event time passed in, its own creation time, and the SEND_RESULTS type name.
 */
package app.tests.result;

import app.task.CallbackHandle;
import app.tests.TaskType;
import org.json.JSONObject;

public final class SendResultsResult extends CallbackHandle {
    public final long creationTime;
    public final long eventTime;
    public final String serverName;
    public final String type;
    public final long testId;

    public SendResultsResult(long j, String str, long j2) {
        this.testId = j;
        this.serverName = str;
        this.eventTime = j2;
        // The creation time comes from the clock at construction. SendResultsTask also passes the
        // current time as eventTime, so the two values are close but read separately.
        this.creationTime = System.currentTimeMillis();
        this.type = TaskType.SEND_RESULTS.name();
    }

    @Override
    public long getTestId() {
        return this.testId;
    }

    @Override
    public String getServerName() {
        return this.serverName;
    }

    @Override
    public long getEventTime() {
        return this.eventTime;
    }

    @Override
    public long getCreationTime() {
        return this.creationTime;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getName() {
        // Returns null as its name.
        return null;
    }

    /**
     * Writes no fields into the given JSON object.
     */
    @Override
    public void populate(JSONObject receiver) {
    }
}
