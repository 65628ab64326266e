package app.config.json;

import app.network.sdk.base.reporting.ErrorReporter;
import app.network.sdk.core.converter.Converter;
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
    public Object toJson(@Nullable Object object) {
        // Returns the wrapped JSONObject itself, so changes to it after conversion show up in the
        // config.
        JsonConfig configData = (JsonConfig) object;
        return configData != null ? configData.json : null;
    }

    @Override
    @Nullable
    public Object fromJson(@Nullable Object object) {
        JSONObject json = (JSONObject) object;
        // No JSONException can occur here, which is why errorReporter is never used.
        return json != null ? new JsonConfig(json) : null;
    }
}
