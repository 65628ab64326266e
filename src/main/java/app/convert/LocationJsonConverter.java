/*
 * Stores a SignalStatus as a JSON string under field-named keys and parses that string back into a
 * SignalStatus. serialize writes every field, and deserialize supplies a default for any missing
 * key, so text written with fewer keys still parses. A JSONException in either direction is
 * rethrown unchecked.
 */
package app.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.sdk.core.model.SignalStatus;
import app.sdk.util.AppContext;

public final class LocationJsonConverter implements Converter {

    @Override
    public Object deserialize(Object obj) {
        try {
            String json = (String) obj;
            // A null string decodes to null, matching serialize, which returns null for a null
            // location.
            if (json == null) return null;

            JSONObject object = new JSONObject(json);
            // These three go through the AppContext helper and fall back to 0f when it returns
            // null; the others use the inline opt defaults, e.g. a missing latitude becomes 0.0
            // and a missing satelliteCount 0.
            Float speed = AppContext.getFloatOrNull(object, "speed");
            Float bearing = AppContext.getFloatOrNull(object, "bearing");
            Float accuracy = AppContext.getFloatOrNull(object, "accuracy");
            return new SignalStatus(
                    object.optDouble("latitude", 0.0),
                    object.optDouble("longitude", 0.0),
                    object.optString("provider", ""),
                    object.optLong("elapsedRealTimeMillis", 0),
                    object.optLong("receiveTime", 0),
                    object.optDouble("altitude", 0.0),
                    speed == null ? 0f : speed,
                    bearing == null ? 0f : bearing,
                    accuracy == null ? 0f : accuracy,
                    object.optInt("satelliteCount", 0),
                    object.optBoolean("isFromMockProvider", false)
            );
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object serialize(Object obj) {
        try {
            SignalStatus object = (SignalStatus) obj;
            if (object == null) return null;

            JSONObject json = new JSONObject();

            // org.json drops a key when put receives null, so null fields are left out and read
            // back as the deserialize defaults, e.g. a null speed returns as 0f; NaN or infinite
            // numbers throw JSONException.
            json.put("latitude", object.latitude);
            json.put("longitude", object.longitude);
            json.put("provider", object.provider);
            json.put("elapsedRealTimeMillis", object.elapsedRealTimeMillis);
            json.put("receiveTime", object.receiveTime);
            json.put("altitude", object.altitude);
            json.put("speed", object.speed);
            json.put("bearing", object.bearing);
            json.put("accuracy", object.accuracy);
            json.put("satelliteCount", object.satelliteCount);
            json.put("isFromMockProvider", object.isFromMockProvider);

            // Returns the text form, not the JSONObject, and deserialize likewise expects a string.
            return json.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
