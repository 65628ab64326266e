/*
 * Wraps a JSONObject in a JsonConfig and unwraps it again, so a whole config object passes through
 * the Converter interface. Null maps to null in both directions, and no JSON is parsed or checked
 * here.
 */
package app.config.json;

import app.core.ErrorReporter;
import app.convert.Converter;
import app.network.sdk.core.model.JsonConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class JsonObjectConverter implements Converter {
    public final ErrorReporter errorReporter;

    public JsonObjectConverter(@NotNull ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    @Override
    @Nullable
    public Object serialize(@Nullable Object object) {
        // An argument of any other type fails this cast with a ClassCastException, which nothing
        // here catches.
        JsonConfig configData = (JsonConfig) object;
        return configData != null ? configData.json : null;
    }

    @Override
    @Nullable
    public Object deserialize(@Nullable Object object) {
        JSONObject json = (JSONObject) object;
        return json != null ? new JsonConfig(json) : null;
    }
}
