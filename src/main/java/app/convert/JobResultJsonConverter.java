/*
 * Maps a PendingItem to and from a flat JSON object with one JOB_RESULT_ key per field. serialize
 * writes only the fields that are set, and deserialize reads each key back through AppContext
 * helpers typed as text, float or integer to match the PendingItem field. The two untyped
 * overrides are the only entry points.
 */
package app.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.util.AppContext;
import app.tests.result.PendingItem;

public final class JobResultJsonConverter implements Converter {

    @Override
    public Object deserialize(Object obj) {
        // The argument must already be a parsed JSONObject; passing the string form fails with
        // ClassCastException.
        JSONObject json = (JSONObject) obj;
        
        // Absent keys read back as null fields, matching serialize, which omits null fields.
        return new PendingItem(
            AppContext.getStringOrNull(json, "JOB_RESULT_ENDPOINT_NAME"),
            AppContext.getStringOrNull(json, "JOB_RESULT_ENDPOINT_URL"),
            AppContext.getStringOrNull(json, "JOB_RESULT_HOSTNAME"),
            AppContext.getFloatOrNull(json, "JOB_RESULT_MEAN"),
            AppContext.getFloatOrNull(json, "JOB_RESULT_MEDIAN"),
            AppContext.getIntegerOrNull(json, "JOB_RESULT_MIN"),
            AppContext.getIntegerOrNull(json, "JOB_RESULT_MAX"),
            AppContext.getIntegerOrNull(json, "JOB_RESULT_NR"),
            AppContext.getStringOrNull(json, "JOB_RESULT_FULL"),
            AppContext.getStringOrNull(json, "JOB_RESULT_IP"),
            AppContext.getFloatOrNull(json, "JOB_RESULT_SUCCESS"),
            AppContext.getStringOrNull(json, "JOB_RESULT_RESULTS")
        );
    }

    @Override
    public Object serialize(Object obj) {
        try {
            // A null argument fails with NullPointerException at the first field check rather than
            // producing an empty object.
            PendingItem item = (PendingItem) obj;
            JSONObject json = new JSONObject();

            // Each key is written only when its field is set, so an item with every field null
            // serializes to an empty object {}.
            if (item.endpointName != null) json.put("JOB_RESULT_ENDPOINT_NAME", item.endpointName);
            if (item.endpointUrl != null) json.put("JOB_RESULT_ENDPOINT_URL", item.endpointUrl);
            if (item.hostname != null) json.put("JOB_RESULT_HOSTNAME", item.hostname);
            // Boxed numbers go in as Number values; org.json refuses NaN or infinite ones with
            // JSONException, which is rethrown unchecked.
            if (item.mean != null) json.put("JOB_RESULT_MEAN", item.mean);
            if (item.median != null) json.put("JOB_RESULT_MEDIAN", item.median);
            if (item.min != null) json.put("JOB_RESULT_MIN", item.min);
            if (item.max != null) json.put("JOB_RESULT_MAX", item.max);
            if (item.nr != null) json.put("JOB_RESULT_NR", item.nr);
            if (item.full != null) json.put("JOB_RESULT_FULL", item.full);
            if (item.ip != null) json.put("JOB_RESULT_IP", item.ip);
            if (item.success != null) json.put("JOB_RESULT_SUCCESS", item.success);
            if (item.results != null) json.put("JOB_RESULT_RESULTS", item.results);

            // Returns the JSONObject itself, which deserialize accepts directly;
            // LocationJsonConverter returns text instead.
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
