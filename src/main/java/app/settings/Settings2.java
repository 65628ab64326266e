package app.settings;

/**
 * The legacy SDK's settings: its remote config and the SIM subscription to follow, if one is set
 * (-1 for none).
 */
public class Settings2 {
    public final RemoteConfig config = new RemoteConfig();
    public int subscription = -1;

    public boolean useSubscription() {
        return subscription >= 0;
    }

    public int getSubscription() {
        return subscription;
    }
}
