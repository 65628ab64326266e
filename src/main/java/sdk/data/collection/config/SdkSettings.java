package sdk.data.collection.config;

import app.settings.RemoteConfig;

/**
 * The legacy SDK's settings as its data collection reads them: the same remote config that
 * app.settings.SettingsRegistry holds.
 */
public class SdkSettings {
    /**
     * Takes the config object held at construction, so a config replaced afterwards is not picked
     * up.
     */
    public final RemoteConfig remoteConfig = app.settings.SettingsRegistry.getInstance().settings.config;
}
