package app.traffic;

/**
 * Counter kind: bytes, packets or dropped; TrafficStatsSource returns null for DROPPED.
 */
public enum TrafficMetric {
    BYTES,
    PACKETS,
    DROPPED
}
