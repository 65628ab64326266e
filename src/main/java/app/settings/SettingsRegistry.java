package app.settings;

/**
 * Holds the legacy SDK's settings.
 */
public final class SettingsRegistry {
    /**
     * Built when the class loads, so getInstance needs no lock and always gives the same object.
     */
    private static final SettingsRegistry INSTANCE = new SettingsRegistry();
    public final Settings2 settings = new Settings2();

    public static SettingsRegistry getInstance() {
        return INSTANCE;
    }
}
