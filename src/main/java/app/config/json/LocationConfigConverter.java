/*
 * Turns a LocationConfig into a flat JSONObject of five numeric fields and back again. Serializing
 * writes every field. Deserializing requires only the update interval and the distance, and fills
 * the three other fields with defaults. Any JSONException goes to the error reporter, and the call
 * returns null instead of throwing.
 */
package app.config.json;

import app.core.ErrorReporter;
import app.convert.Converter;
import app.network.sdk.core.model.LocationConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts LocationConfig to and from JSON
 *
 * @see LocationConfig
 */
public final class LocationConfigConverter implements Converter {
    public final ErrorReporter errorReporter;

    public LocationConfigConverter(@NotNull ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    @Override
    @Nullable
    public Object serialize(@Nullable Object object) {
        LocationConfig configData = (LocationConfig) object;
        if (configData == null) return null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("freshness_time_in_ms", configData.freshnessTimeMs);
            obj.put("update_interval_ms", configData.updateIntervalMs);
            obj.put("distance_freshness_in_meters", configData.distanceFreshnessMeters);
            obj.put("get_new_location_timeout_ms", configData.newLocationTimeoutMs);
            obj.put("get_new_location_foreground_timeout_ms", configData.newLocationForegroundTimeoutMs);
            return obj;
        } catch (JSONException exc) {
            errorReporter.report(exc);
            return null;
        }
    }

    @Override
    @Nullable
    public Object deserialize(@Nullable Object object) {
        JSONObject json = (JSONObject) object;
        if (json == null) return null;
        try {
            // Missing or non-numeric optional keys fall back to their defaults. For example, an
            // input holding only update_interval_ms 5000 and distance_freshness_in_meters 100
            // yields freshness 600000, timeout 10000 and foreground timeout 2000. A missing
            // required key throws, and the result is null.
            return new LocationConfig(json.optLong("freshness_time_in_ms", 600000),
                    json.getLong("update_interval_ms"),
                    json.getLong("distance_freshness_in_meters"), json.optLong("get_new_location_timeout_ms", 10000),
                    json.optLong("get_new_location_foreground_timeout_ms", 2000)
            );
        } catch (JSONException exc) {
            errorReporter.report(exc);
            return null;
        }
    }

}
