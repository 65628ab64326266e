package app.task;

import org.json.JSONObject;

/**
 * The result of one task of a job: what ran, when, against which server, and its values, which
 * populate writes into a JSON object.
 */
public abstract class CallbackHandle {

    public abstract long getTestId();

    public abstract String getServerName();

    public abstract long getEventTime();

    public abstract long getCreationTime();

    public abstract String getType();

    public abstract String getName();

    public abstract void populate(JSONObject json);

    /**
     * The JSON that populate writes, as text: the form in which a result leaves the SDK's process.
     */
    public String toJsonText() {
        // A fresh object each time, so populate never finds keys left from an earlier call.
        JSONObject json = new JSONObject();
        populate(json);
        return json.toString();
    }
}
