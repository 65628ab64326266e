/*
 * Caches the most recent ServiceState and SignalStrength delivered through the two SignalListener
 * callbacks, each paired with the wall-clock millisecond time it arrived. Each callback overwrites
 * the earlier value, so readers only ever see the latest one.
 */
package app.telephony;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.jobs2.TimestampFormat;

public final class TelephonyStateListener implements SignalListener.ServiceStateCallback, SignalListener.SignalStrengthCallback {
    /**
     * The state and time fields stay null until the first matching callback, so readers must
     * handle null for both.
     */
    public ServiceState serviceState;
    public Long serviceStateTime;
    public SignalStrength signalStrength;
    public Long signalStrengthTime;
    public final TimestampFormat reporter;
    public final TelephonyConstants telemetry;
    public final TelephonyManager telephonyManager;

    public TelephonyStateListener(TimestampFormat reporter, TelephonyConstants telemetry, TelephonyManager telephonyManager) {
        this.reporter = reporter;
        this.telemetry = telemetry;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void onServiceState(ServiceState serviceState) {
        String textEx = "Service state changed: " + serviceState;
        this.serviceState = serviceState;
        if (reporter == null) {
            throw null;
        }
        // The time is taken after the state is stored, and comes from System.currentTimeMillis()
        // rather than from the reporter.
        this.serviceStateTime = System.currentTimeMillis();
    }

    @Override
    public void onSignalStrength(SignalStrength signalStrength) {
        String textEx = "Signal strengths changed: " + signalStrength;
        this.signalStrength = signalStrength;
        if (reporter == null) {
            throw null;
        }
        this.signalStrengthTime = System.currentTimeMillis();
    }
}
