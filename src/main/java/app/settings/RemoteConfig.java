package app.settings;

import org.json.JSONObject;

/**
 * The legacy SDK's remote config, as its JSON object.
 */
public class RemoteConfig {
    public JSONObject json = new JSONObject();

    public boolean getBoolean(String key, boolean defaultValue) {
        // A missing key, or a value that cannot be read as a boolean, gives the default.
        return json.optBoolean(key, defaultValue);
    }
}
