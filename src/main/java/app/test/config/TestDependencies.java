/*
 * Bundles a storage backend, a traffic source, a TimestampFormat named networkInfo, a Dispatcher
 * named clock and an int job id. The constructor assigns each one once and does no validation. All
 * five are public final, so they cannot be replaced after construction.
 */
package app.test.config;

import app.jobs2.Dispatcher;
import app.jobs2.TimestampFormat;
import app.telephony.StorageBackend;
import app.traffic.TrafficSource;

public final class TestDependencies {

    public final StorageBackend storage;
    public final TrafficSource trafficSource;
    public final TimestampFormat networkInfo;
    public final Dispatcher clock;
    public final int jobId;

    public TestDependencies(StorageBackend storage, TrafficSource trafficSource, TimestampFormat networkInfo, Dispatcher clock, int jobId) {
        this.storage = storage;
        this.trafficSource = trafficSource;
        this.networkInfo = networkInfo;
        this.clock = clock;
        this.jobId = jobId;

    }

}
