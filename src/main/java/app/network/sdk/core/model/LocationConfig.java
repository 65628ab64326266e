/*
 * Immutable value holder for five location timing and distance settings, with value-based
 * equality. equals, hashCode and toString all cover the same five fields, so configs with the same
 * five numbers compare equal and hash alike.
 */
package app.network.sdk.core.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configures the SDK's location monitoring functions.
 */
public final class LocationConfig {
    public final long freshnessTimeMs;
    public final long updateIntervalMs;
    public final long distanceFreshnessMeters;
    public final long newLocationTimeoutMs;
    public final long newLocationForegroundTimeoutMs;

    /**
     * The arguments are stored without any check, so zero or negative values are kept as given.
     */
    public LocationConfig(long freshnessTimeInMillis, long updateIntervalMillis,
                          long distanceFreshnessInMeters, long newLocationTimeoutInMillis,
                          long newLocationForegroundTimeoutInMillis) {
        freshnessTimeMs = freshnessTimeInMillis;
        updateIntervalMs = updateIntervalMillis;
        distanceFreshnessMeters = distanceFreshnessInMeters;
        newLocationTimeoutMs = newLocationTimeoutInMillis;
        newLocationForegroundTimeoutMs = newLocationForegroundTimeoutInMillis;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof LocationConfig)) return false;
        LocationConfig other = (LocationConfig) o;
        return freshnessTimeMs == other.freshnessTimeMs &&
                updateIntervalMs == other.updateIntervalMs &&
                distanceFreshnessMeters == other.distanceFreshnessMeters &&
                newLocationTimeoutMs == other.newLocationTimeoutMs &&
                newLocationForegroundTimeoutMs == other.newLocationForegroundTimeoutMs;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each long is folded into an int as v ^ (v >>> 32), because the shift binds tighter than
        // XOR, and then mixed in by 31. For example, freshnessTimeMs 600000 has no high bits, so
        // it folds to 600000, and result becomes 31*0+600000 = 600000 before the next field.
        result = 31 * result + (int) (freshnessTimeMs ^ freshnessTimeMs >>> 32);
        result = 31 * result + (int) (updateIntervalMs ^ updateIntervalMs >>> 32);
        result = 31 * result + (int) (distanceFreshnessMeters ^ distanceFreshnessMeters >>> 32);
        result = 31 * result + (int) (newLocationTimeoutMs ^ newLocationTimeoutMs >>> 32);
        result = 31 * result + (int) (newLocationForegroundTimeoutMs ^ newLocationForegroundTimeoutMs >>> 32);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The labels use the constructor parameter names, not the field names, as in
        // freshnessTimeInMillis=600000.
        sb.append("LocationConfig(freshnessTimeInMillis=")
                .append(freshnessTimeMs)
                .append(", updateIntervalMillis=")
                .append(updateIntervalMs)
                .append(", distanceFreshnessInMeters=")
                .append(distanceFreshnessMeters)
                .append(", newLocationTimeoutInMillis=")
                .append(newLocationTimeoutMs)
                .append(", newLocationForegroundTimeoutInMillis=")
                .append(newLocationForegroundTimeoutMs)
                .append(')');
        return sb.toString();
    }
}
