package app.network.sdk.core.common;

import android.annotation.SuppressLint;
import android.net.TrafficStats;

import java.util.HashMap;

import app.core.ConfigHolder;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Tags Threads with an app tag for use by {@link TrafficStats}
 *
 * @see Thread
 * @see TrafficStats
 */
public final class TrafficStatsTagger {
    public final ConfigHolder featureFlags;
    /**
     * Maps a thread id to the stats tag it had before tagThread. All access is synchronized on
     * this map.
     */
    public HashMap<Long, Integer> threadTags = new HashMap<>();

    public TrafficStatsTagger(@NotNull ConfigHolder featureFlags) {
        this.featureFlags = featureFlags;
    }

    /**
     * Does nothing when traffic tagging is off.
     */
    @SuppressLint("NewApi")
    public final void tagThread(@NotNull Thread thread) {
        Integer prevTag;
        if (featureFlags.isTrafficTaggingEnabled()) {
            synchronized (threadTags) {
                // Remember the thread's previous tag so untagThread can restore it
                prevTag = TrafficStats.getAndSetThreadStatsTag(112233);
                // A second tag call on the same thread keeps the tag saved by the first one.
                if (!threadTags.containsKey(thread.getId())) threadTags.put(thread.getId(), prevTag);
            }
        }
    }

    public final void untagThread(@NotNull Thread thread) {
        // If the flag is turned off between tag and untag, the saved entry stays in the map and
        // the tag is not restored.
        if (featureFlags.isTrafficTaggingEnabled()) {
            synchronized (threadTags) {
                long id = thread.getId();
                Integer tag = threadTags.get(id);
                if (tag != null) {
                    // setThreadStatsTag also works on the calling thread, so call this from the
                    // thread being untagged.
                    TrafficStats.setThreadStatsTag(tag);
                    threadTags.remove(id);
                }
                Unit unit = Unit.INSTANCE;
            }
        }
    }
}
