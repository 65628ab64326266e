package app.traffic;

/**
 * Source of per-UID byte counts and of a counter chosen by network, direction and metric.
 */
public interface TrafficSource {

    long getUidRxBytes(int uid);

    Long getTrafficCount(NetworkType networkType, Direction direction, TrafficMetric metric);

    long getUidTxBytes(int uid);

    long getUidTotalBytes(int uid);

}
