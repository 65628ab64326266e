package app.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.util.AppContext;
import app.task.CallbackHandle;

/**
 * Base of the converters between a task's result and its JSON form: writes and reads the fields
 * every result has.
 */
public abstract class ResultJsonConverter<T extends CallbackHandle> implements Converter<JSONObject, T> {

    /**
     * A new object holding the result's common fields; a null endpoint is left out.
     */
    public JSONObject toCommonJson(CallbackHandle result) throws JSONException {
        JSONObject json = new JSONObject();
        // ID holds the creation time and TIME the event time. Both are read back with optLong, so
        // an absent one gives 0.
        json.put("ID", result.getCreationTime());
        json.put("TASK_ID", result.getTestId());
        // putOpt leaves out NAME and JOB_TYPE as well as ENDPOINT when they are null.
        json.putOpt("NAME", result.getName());
        json.putOpt("JOB_TYPE", result.getType());
        json.putOpt("ENDPOINT", result.getServerName());
        json.put("TIME", result.getEventTime());
        return json;
    }

    /**
     * The common fields as toCommonJson wrote them; an absent number reads as 0, an absent text as
     * null.
     */
    public CommonFields readCommonFields(JSONObject json) {
        // Arguments in CommonFields' order: id, taskId, name, job type, endpoint, timestamp.
        return new CommonFields(json.optLong("ID"), json.optLong("TASK_ID"),
                AppContext.getStringOrNull(json, "NAME"), AppContext.getStringOrNull(json, "JOB_TYPE"),
                AppContext.getStringOrNull(json, "ENDPOINT"), json.optLong("TIME"));
    }

    /**
     * The fields every result has.
     */
    public static final class CommonFields {
        /**
         * Each field is set once in the constructor and never changed.
         */
        public final long id;
        public final long taskId;
        public final String taskName;
        public final String jobType;
        public final String endpoint;
        public final long timestamp;

        public CommonFields(long id, long taskId, String taskName, String jobType, String endpoint, long timestamp) {
            this.id = id;
            this.taskId = taskId;
            this.taskName = taskName;
            this.jobType = jobType;
            this.endpoint = endpoint;
            this.timestamp = timestamp;
        }
    }
}
