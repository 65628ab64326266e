/*
 * Bundles the top-level services handed to a session into one holder of public final fields, each
 * set once by the constructor. Most fields store their constructor argument as is. The telemetry
 * field is instead read from the SubscriptionReader while the constructor runs.
 */
package app.network.sdk.core.common;

import app.core.AppInfoProvider;
import app.core.ConfigHolder;
import app.collection.tools.SdkPreferences;
import app.telephony.StorageBackend;
import app.telephony.SubscriptionReader;
import app.jobs2.CredentialsManager;
import app.jobs2.JobScheduler2;
import app.jobs2.StateStore;
import app.jobs2.TimestampFormat;
import app.jobs2.Toggle;

import org.jetbrains.annotations.NotNull;

/**
 * Container for top level dependencies
 */
public final class SessionComponents {
    public final CredentialsManager networkStore;
    public final AppInfoProvider appInfo;
    public final TimestampFormat clock;
    public final StateStore locationStore;
    public final JobScheduler2 settingsStore;
    public final SdkPreferences preferences;
    public final Toggle configStore;
    public final ConfigHolder featureFlags;
    /**
     * Filled from one getActiveTelephonyInfo call. The reader itself is not kept, so this field
     * holds whatever that single call returned.
     */
    public final StorageBackend telemetry;
    public final String processName;

    public SessionComponents(@NotNull Toggle configStore, @NotNull CredentialsManager networkStore, @NotNull StateStore locationStore, @NotNull ConfigHolder featureFlags, @NotNull SdkPreferences preferences, @NotNull TimestampFormat clock, @NotNull AppInfoProvider appInfo, @NotNull SubscriptionReader store, @NotNull JobScheduler2 settingsStore, @NotNull String processName) {
        this.configStore = configStore;
        this.networkStore = networkStore;
        this.locationStore = locationStore;
        this.featureFlags = featureFlags;
        this.preferences = preferences;
        this.clock = clock;
        this.appInfo = appInfo;
        this.settingsStore = settingsStore;
        this.processName = processName;
        // The reader must already be usable when the constructor runs, because this call happens
        // here and not on first use.
        this.telemetry = store.getActiveTelephonyInfo();
    }
}
