package telephony.cells;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.permission.PermissionManager;
import app.sdk.util.AppContext;
import measurement.sdk.base.core.platform.fields.SnapshotField;
import sdk.core.results.Insertable;
import telephony.cells.LocationFields.LocationField;
import telephony.cells.ServiceStateFields.ServiceStateField;
import telephony.cells.SignalFields.SignalField;

/**
 * The part of a legacy report read beside the core test: the signal strength, the service state
 * and the newest last known location, each read once when the section is made. A reading the
 * device does not give leaves its columns out of the row.
 */
public class ReportSection implements Insertable {
    public SignalStrength signalStrength;
    public ServiceState serviceState;
    public Location location;

    /**
     * Every reading is taken here, once. A missing service, permission or API level leaves that
     * field null, and insertInto then skips its columns.
     */
    @SuppressLint("MissingPermission")
    public ReportSection(Context context) {
        PermissionManager perms = PermissionManager.InstanceHolder.INSTANCE;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // getSignalStrength exists from API 28 only; older devices leave signalStrength null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signalStrength = telephonyManager.getSignalStrength();
            }
            // getServiceState needs API 26 and the phone state permission. The permission can be
            // withdrawn between the check and the call, so the call is wrapped in a catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && perms.hasPhoneStatePermission()) {
                try {
                    serviceState = telephonyManager.getServiceState();
                } catch (SecurityException e) {
                    // Permission has been removed
                }
            }
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && perms.hasLocationPermission()) {
            try {
                // Only enabled providers are asked. The location with the newest elapsed-realtime
                // stamp wins, whichever provider gave it; providers that have none are skipped.
                for (String provider : locationManager.getProviders(true)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null
                            || last.getElapsedRealtimeNanos() > location.getElapsedRealtimeNanos())) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                // Permission has been removed
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void insertInto(ContentValues values) {
        if (signalStrength != null) {
            AppContext.putValue(values, SignalField.CDMA_ECIO.getName(), signalStrength.getCdmaEcio());
            AppContext.putValue(values, SignalField.CDMA_DBM.getName(), signalStrength.getCdmaDbm());
            AppContext.putValue(values, SignalField.EVDO_DBM.getName(), signalStrength.getEvdoDbm());
            AppContext.putValue(values, SignalField.EVDO_ECIO.getName(), signalStrength.getEvdoEcio());
            AppContext.putValue(values, SignalField.EVDO_SNR.getName(), signalStrength.getEvdoSnr());
            AppContext.putValue(values, SignalField.GSM_BIT_ERROR_RATE.getName(), signalStrength.getGsmBitErrorRate());
            AppContext.putValue(values, SignalField.GSM_SIGNAL_STRENGTH.getName(), signalStrength.getGsmSignalStrength());
        }
        if (serviceState != null) {
            AppContext.putValue(values, ServiceStateField.SS_STATE.getName(), serviceState.getState());
        }
        if (location != null) {
            AppContext.putValue(values, LocationField.LATITUDE.getName(), location.getLatitude());
            AppContext.putValue(values, LocationField.LONGITUDE.getName(), location.getLongitude());
            AppContext.putValue(values, LocationField.LOC_ACCURACY.getName(), location.getAccuracy());
            // Age in ms on the elapsed-realtime clock, which keeps counting in deep sleep and
            // ignores wall clock changes. For example, now 9_500_000_000 ns and a location stamped
            // at 7_000_000_000 ns give 2500 ms.
            long age = (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1_000_000L;
            AppContext.putValue(values, LocationField.LOC_AGE.getName(), age);
        }
    }

    /**
     * The columns of a report: those of the cell snapshot and of this section's field enums.
     */
    public static final class ReportColumn {

        private ReportColumn() {
        }

        /**
         * Order is cell snapshot columns, then signal, service state and location, following these
         * addAll calls. The name-only sensor and time enums are not included.
         */
        public static SnapshotField[] values() {
            List<SnapshotField> columns = new ArrayList<>(Arrays.asList(CellInfoSnapshot.CellField.values()));
            Collections.addAll(columns, SignalField.values());
            Collections.addAll(columns, ServiceStateField.values());
            Collections.addAll(columns, LocationField.values());
            return columns.toArray(new SnapshotField[0]);
        }
    }
}
