package speedtest.feature;

import android.content.Context;
import android.content.SharedPreferences;

import app.collection.init.ConfigKey;
import meteor.test.and.grade.internet.connection.speed.Application;

/**
 * The app's settings gate: the preferences that record the user's choices, and the config the
 * data-collection SDK is started with.
 */
public class FeatureGate {

    /**
     * Set once the user has agreed to the app's terms.
     */
    public static final String PREF_AGREED = "pref_has_user_agreed";

    private static FeatureGate instance;

    /**
     * synchronized, so concurrent first calls still make only one instance.
     */
    public static synchronized FeatureGate getInstance() {
        if (instance == null) {
            instance = new FeatureGate();
        }
        return instance;
    }

    /**
     * Read from the running Application each time, so the gate never holds on to an old context.
     */
    public SharedPreferences preferences() {
        Context context = Application.getAppContext();
        // The same file name as the default shared preferences, so code reading those sees these
        // values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * True once the user has agreed to the app's terms.
     */
    public boolean isEnabled() {
        // Defaults to false, so with nothing stored the user counts as not having agreed.
        return preferences().getBoolean(PREF_AGREED, false);
    }

    /**
     * The app holds no API key for this SDK, so its config carries an empty one.
     */
    public ConfigKey getConfig() {
        return new ConfigKey("");
    }

    public enum State {
        ON(1);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
