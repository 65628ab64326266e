package app.settings;

import app.collection.tools.SdkPreferences;

/**
 * The legacy SDK's settings: its remote config, the SIM subscription to follow, if one is set
 * (-1 for none), and where its reports are sent.
 */
public class Settings2 {
    public final RemoteConfig config = new RemoteConfig();
    /**
     * -1 means none; useSubscription treats any negative value as no subscription.
     */
    public int subscription = -1;

    public boolean useSubscription() {
        return subscription >= 0;
    }

    public int getSubscription() {
        return subscription;
    }

    /**
     * Where the SDK sends its reports, as its key gave it; null until a key has been read.
     */
    public String getDataEndpoint() {
        String endpoint = SdkPreferences.Holder.INSTANCE.getSharedPreferences().getString("data_endpoint", null);
        // An empty stored endpoint counts as no endpoint, so callers test for null only.
        return endpoint == null || endpoint.isEmpty() ? null : endpoint;
    }
}
