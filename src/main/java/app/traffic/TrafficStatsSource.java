/*
 * Reads traffic counters from android.net.TrafficStats. getTrafficCount chooses a counter from
 * network type, direction and metric. CELL uses the mobile counters directly. WIFI is derived as
 * the device total minus the mobile counter. DROPPED has no counter and yields null. The per-UID
 * total adds received and sent bytes.
 */
package app.traffic;

import android.net.TrafficStats;

public final class TrafficStatsSource implements TrafficSource {

    @Override
    public long getUidRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }

    @Override
    public Long getTrafficCount(NetworkType networkType, Direction direction, TrafficMetric metric) {
        // A null network type, direction or metric throws NullPointerException at its switch.
        switch (networkType) {
            case CELL:
                switch (direction) {
                    case TX:
                        switch (metric) {
                            case BYTES:
                                return TrafficStats.getMobileTxBytes();
                            case PACKETS:
                                return TrafficStats.getMobileTxPackets();
                            case DROPPED:
                                // DROPPED returns null rather than a number, which is why the
                                // method returns a boxed Long; callers must handle null.
                                return null;
                        }
                        break;
                    case RX:
                        switch (metric) {
                            case BYTES:
                                return TrafficStats.getMobileRxBytes();
                            case PACKETS:
                                return TrafficStats.getMobileRxPackets();
                            case DROPPED:
                                return null;
                        }
                }
            case WIFI:
                switch (direction) {
                    case TX:
                        switch (metric) {
                            case BYTES:
                                // Example: 10,000 bytes sent in total with 4,000 on mobile gives
                                // 6,000. Traffic on every non-mobile interface is counted here as
                                // WIFI.
                                return TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
                            case PACKETS:
                                return TrafficStats.getTotalTxPackets() - TrafficStats.getMobileTxPackets();
                            case DROPPED:
                                return null;
                        }
                        break;
                    case RX:
                        switch (metric) {
                            case BYTES:
                                return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
                            case PACKETS:
                                return TrafficStats.getTotalRxPackets() - TrafficStats.getMobileRxPackets();
                            case DROPPED:
                                return null;
                        }
                }
        }
        // Reached only for a constant not listed above, because each listed combination returns
        // before this point.
        return null;
    }

    @Override
    public long getUidTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    @Override
    public long getUidTotalBytes(int uid) {
        // Example: 1,500 bytes received plus 500 sent gives 2,000 bytes for the UID.
        return getUidRxBytes(uid) + getUidTxBytes(uid);
    }
}
