package speedtest.storage;

import speedtest.feature.FeatureGate;

/**
 * App settings kept in the feature gate's preferences.
 */
public class Storage {

    /**
     * Kept in the same preferences file as the agreement flag.
     */
    public static final String PREF_USE_FALLBACK_SDK = "pref_use_fallback_sdk";

    private final FeatureGate featureGate;

    public Storage(FeatureGate featureGate) {
        this.featureGate = featureGate;
    }

    /**
     * True when the fallback data-collection SDK is chosen instead of the normal one.
     */
    public boolean useFallback() {
        // Defaults to false, so with no stored choice the normal SDK is used.
        return featureGate.preferences().getBoolean(PREF_USE_FALLBACK_SDK, false);
    }
}
