package sdk.data.collection.config;

/**
 * Holds the legacy SDK's settings for its data collection.
 */
public final class SettingsRegistry {
    /**
     * Created eagerly at class load, which also creates SdkSettings and reads the app registry at
     * that moment.
     */
    private static final SettingsRegistry INSTANCE = new SettingsRegistry();
    public final SdkSettings settings = new SdkSettings();

    public static SettingsRegistry getInstance() {
        return INSTANCE;
    }
}
