package app.traffic;

/**
 * Thin reader over a TrafficSource. read passes its three arguments straight through and returns
 * the result unchanged, null included.
 */
public final class TrafficStatsReader {
    public final TrafficSource source;

    public TrafficStatsReader(TrafficSource source) {
        this.source = source;
    }

    public final Long read(NetworkType networkType, Direction direction, TrafficMetric metric) {
        return source.getTrafficCount(networkType, direction, metric);
    }
}
