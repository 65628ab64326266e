/*
 * Bundles ten collaborators, supplied once through the constructor, into public final fields so
 * one object can be handed to jobs. The two query methods follow the same chain: a CellLocation
 * from connectivity.getConfig(), then its config NetworkStatus, then that status's background
 * NetworkInfo. Whenever any link in that chain is null, they fall back to a default result.
 */
package app.jobs;

import android.content.Context;

import app.collection.tools.SdkPreferences;
import app.sdk.storage.ConnectionMonitor;
import app.jobs2.StateStore;
import app.jobs2.TimestampFormat;
import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.NetworkInfo;
import app.network.sdk.core.model.NetworkStatus;
import app.scheduler.JobController;
import app.sdk.player.PlayerCore;
import app.sdk.resources.ResourceFactory;
import app.sdk.storage.DataStore;
import app.sdk.storage.Scheduler;

public final class JobContext {
    public final Context context;
    public final SdkPreferences prefs;
    public final TimestampFormat clock;
    public final PlayerCore store;
    public final Scheduler config;
    public final DataStore repository;
    public final JobController engine;
    public final ResourceFactory scheduler;
    public final ConnectionMonitor dataSource;
    public final StateStore connectivity;

    public JobContext(final Context context, final SdkPreferences prefs, final TimestampFormat clock, final PlayerCore store, final Scheduler config, final DataStore repository, final JobController engine, final ResourceFactory scheduler, final ConnectionMonitor dataSource, final StateStore connectivity) {
        this.context = context;
        this.prefs = prefs;
        this.clock = clock;
        this.store = store;
        this.config = config;
        this.repository = repository;
        this.engine = engine;
        this.scheduler = scheduler;
        this.dataSource = dataSource;
        this.connectivity = connectivity;
    }

    /**
     * Returns the background NetworkInfo's ipLookupUrl, or null if the CellLocation, its
     * NetworkStatus or the NetworkInfo is missing. getConfig() is read on every call and never
     * cached here.
     */
    public final String getNetworkName() {
        final CellLocation location = this.connectivity.getConfig();
        String name = null;
        NetworkStatus status;
        NetworkInfo info;
        if (location != null && (status = location.config) != null) {
            info = status.background;
        } else {
            info = null;
        }
        return info != null ? info.ipLookupUrl : name;
    }

    /**
     * True only when the chain resolves to a NetworkInfo with ipCollectionEnabled set; any missing
     * link gives false instead of throwing.
     */
    public final boolean isConnected() {
        final CellLocation location = this.connectivity.getConfig();
        NetworkStatus status;
        NetworkInfo info;
        if (location != null && (status = location.config) != null) {
            info = status.background;
        } else {
            info = null;
        }
        return info != null && info.ipCollectionEnabled;
    }
}
