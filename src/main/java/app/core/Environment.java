package app.core;

import sdk.network.DeviceInfoProvider;

/**
 * The device as the legacy SDK reaches it.
 */
public final class Environment {
    /**
     * Public, static and not final, so one shared provider that any code may replace.
     */
    public static DeviceInfoProvider deviceInfo = new DeviceInfoProvider();

    private Environment() {
    }
}
