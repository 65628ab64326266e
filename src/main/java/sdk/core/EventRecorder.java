package sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a test's events, each with its name, time and fields, and its settings.
 */
public class EventRecorder {
    public final JSONArray events = new JSONArray();
    public final JSONObject settings = new JSONObject();

    /** A named value of an event. */
    public static class Field {
        public final String name;
        public final Object value;

        public Field(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Synchronized so events from several threads are each added whole, in the order logged.
     */
    public synchronized void logEvent(String name, Field[] fields) {
        try {
            JSONObject event = new JSONObject().put("name", name).put("time", System.currentTimeMillis());
            if (fields != null) {
                for (Field field : fields) {
                    // putOpt skips a field whose name or value is null instead of throwing, so
                    // such a field is left out.
                    event.putOpt(field.name, field.value);
                }
            }
            events.put(event);
        } catch (JSONException e) {
            // JSONException comes from values JSON cannot hold, such as NaN; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public synchronized void logSetting(String name, Object value) {
        try {
            settings.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
