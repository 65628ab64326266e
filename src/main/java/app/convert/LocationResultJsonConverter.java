package app.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.measure.sdk.domain.tests.result.LocationResult;
import app.network.sdk.core.model.SignalStatus;
import app.sdk.util.AppContext;

/**
 * Converts a LocationResult to and from JSON: the common fields and, under LOCATION, the fix in
 * LocationJsonConverter's text form.
 */
public final class LocationResultJsonConverter extends ResultJsonConverter<LocationResult> {

    /**
     * One converter is kept for all reads and writes of LOCATION.
     */
    private final LocationJsonConverter locationConverter = new LocationJsonConverter();

    @Override
    public LocationResult deserialize(JSONObject json) {
        CommonFields data = readCommonFields(json);
        // Without a LOCATION key the result has no fix.
        SignalStatus location = (SignalStatus) locationConverter.deserialize(AppContext.getStringOrNull(json, "LOCATION"));
        return new LocationResult(data.id, data.taskId, data.taskName, data.jobType, data.endpoint, data.timestamp, location);
    }

    @Override
    public JSONObject serialize(LocationResult result) {
        try {
            JSONObject object = toCommonJson(result);
            // When the converter gives null, putOpt leaves LOCATION out.
            object.putOpt("LOCATION", locationConverter.serialize(result.location));
            return object;
        } catch (JSONException e) {
            // serialize declares no checked exception, so a JSONException from toCommonJson is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
